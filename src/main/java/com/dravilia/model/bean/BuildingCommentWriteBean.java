/*
 * Carries two strings, statetype and message, through plain getters and setters, and answers false
 * to the hasPic override from BaseBean.
 */
package com.dravilia.model.bean;

public class BuildingCommentWriteBean extends BaseBean {

	private String statetype;
	private String message;

	@Override
	public boolean hasPic() {
		return false;
	}

	public String getStatetype() {
		return statetype;
	}

	public void setStatetype(String statetype) {
		this.statetype = statetype;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
