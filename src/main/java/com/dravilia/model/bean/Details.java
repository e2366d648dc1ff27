/*
 * Serializable named group of Detail rows; the list starts empty and has no setter, so callers add
 * rows through getDetails.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of Detail rows.
 */
public class Details implements Serializable {

	private String name;
	private List<Detail> details = new ArrayList<Detail>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Detail> getDetails() {
		return details;
	}
}
