/*
 * Read-only value and pricetime string pair; BuildingpricelineDetail holds a list of these.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class Price implements Serializable {

	private String value;
	private String pricetime;

	public String getValue() {
		return value;
	}

	public String getPricetime() {
		return pricetime;
	}
}
