/*
 * Holds an access token string, which can only be set, and answers false to hasPic.
 */
package com.dravilia.model.bean;

public class TokenBean extends BaseBean {

	private String accessToken;

	@Override
	public boolean hasPic() {
		return false;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
