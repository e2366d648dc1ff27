/*
 * Serializable chat line on a building, holding user, creation time, content and up and down
 * counts as strings. It has only getters, so none of its fields can be set through its own
 * methods.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class BuildingChat implements Serializable {

	private String username;
	private String createtime;
	private String content;
	private String countup;
	private String countdown;

	public String getUsername() {
		return username;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getContent() {
		return content;
	}

	public String getCountup() {
		return countup;
	}

	public String getCountdown() {
		return countdown;
	}
}
