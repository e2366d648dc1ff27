/*
 * Serializable time and value string pair with plain accessors; neither is parsed, so the format
 * is whatever the source supplied.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class Price4Bean implements Serializable {

	private String time;
	private String value;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
