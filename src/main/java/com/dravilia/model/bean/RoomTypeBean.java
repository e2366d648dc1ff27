/*
 * Serializable holder of an id, four string fields r, g, b and a, and a live list of Detail
 * entries. The list starts empty and has no setter, so callers add entries through getDetails; a
 * has a setter but no getter.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A room type series: label id, colour (r, g, b, a) and its Detail points.
 */
public class RoomTypeBean implements Serializable {

	private String id;
	private String r;
	private String g;
	private String b;
	private String a;
	private List<Detail> details = new ArrayList<Detail>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public void setA(String a) {
		this.a = a;
	}

	public List<Detail> getDetails() {
		return details;
	}
}
