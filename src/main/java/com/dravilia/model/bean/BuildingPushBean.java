/*
 * Serializable record of one building's two push flags, price_push and comment_push, held as ints
 * beside a building id string and a numeric id that has a setter but no getter.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

/**
 * Push settings of one building; 1 = on, 0 = off.
 */
public class BuildingPushBean implements Serializable {

	private int id;
	private String buildingId;
	/**
	 * These flags are plain ints, so a flag that is never set reads as 0, and nothing restricts
	 * them to 0 or 1.
	 */
	private int price_push;
	private int comment_push;

	public void setId(int id) {
		this.id = id;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public int getPrice_push() {
		return price_push;
	}

	public void setPrice_push(int price_push) {
		this.price_push = price_push;
	}

	public int getComment_push() {
		return comment_push;
	}

	public void setComment_push(int comment_push) {
		this.comment_push = comment_push;
	}
}
