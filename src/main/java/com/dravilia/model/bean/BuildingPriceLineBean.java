/*
 * Holds one point of a price line chart as three strings, a price, a second price and a time, with
 * no parsing; hasPic always answers false.
 */
package com.dravilia.model.bean;

/**
 * 价格折线节点
 *
 */
public class BuildingPriceLineBean extends BaseBean {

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
	@Override
	public boolean hasPic() {
		return false;
	}

	
}
