/*
 * Holds the same three price-line strings as BuildingPriceLineBean, but implements Serializable
 * directly instead of extending BaseBean, so it has no hasPic and can be passed wherever a
 * Serializable is required.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

/**
 * 价格折线节点
 *
 */
public class Buildingprice implements Serializable {

	private String price;
	private String twoprice;
	private String pricetime;
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTwoprice() {
		return twoprice;
	}
	public void setTwoprice(String twoprice) {
		this.twoprice = twoprice;
	}
	public String getPricetime() {
		return pricetime;
	}
	public void setPricetime(String pricetime) {
		this.pricetime = pricetime;
	}
	
}
