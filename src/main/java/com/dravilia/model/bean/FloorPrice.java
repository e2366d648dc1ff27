/*
 * Bundles two price lists, surrounding community prices and reference prices, each starting as an
 * empty ArrayList; it declares Serializable itself so it can be passed as one object. hasPic
 * answers false.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FloorPrice extends BaseBean implements Serializable{

	private List<Detail> surrounding_community_prices = new ArrayList<Detail>();
	private List<ReferencDetail> reference_prices = new ArrayList<ReferencDetail>();
	
	public List<Detail> getSurrounding_community_prices() {
		return surrounding_community_prices;
	}
	/**
	 * Replaces the list reference; passing null makes the getter return null afterwards.
	 */
	public void setSurrounding_community_prices(List<Detail> surrounding_community_prices) {
		this.surrounding_community_prices = surrounding_community_prices;
	}
	public List<ReferencDetail> getReference_prices() {
		return reference_prices;
	}
	public void setReference_prices(List<ReferencDetail> reference_prices) {
		this.reference_prices = reference_prices;
	}
	@Override
	public boolean hasPic() {
		return false;
	}
	
}
