/*
 * Exposes an id and a list of Price entries through getters only; prices stays null until
 * something assigns it.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.List;

public class BuildingpricelineDetail implements Serializable {

	private String id;
	private List<Price> prices;

	public String getId() {
		return id;
	}

	public List<Price> getPrices() {
		return prices;
	}
}
