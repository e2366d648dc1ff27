/*
 * Carries a state code, an account and a verification code as strings with plain accessors; it is
 * Serializable but not Parcelable, and hasPic always returns false.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class VerificationBean extends BaseBean implements Serializable {
	/**
	 * Fixed so serialized copies stay readable as long as field changes remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String stateCode;
	private String draviliaAccount;
	private String verificationCode;

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getDraviliaAccount() {
		return draviliaAccount;
	}

	public void setDraviliaAccount(String draviliaAccount) {
		this.draviliaAccount = draviliaAccount;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	@Override
	public boolean hasPic() {
		return false;
	}

}
