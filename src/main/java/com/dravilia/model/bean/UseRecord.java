/*
 * Serializable record of buildingId, type, time, comment and expend strings; the first three have
 * getters and setters, while comment and expend have getters only and stay null until assigned.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class UseRecord implements Serializable {

	private String buildingId;
	private String type;
	private String time;
	private String comment;
	private String expend;

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComment() {
		return comment;
	}

	public String getExpend() {
		return expend;
	}
}
