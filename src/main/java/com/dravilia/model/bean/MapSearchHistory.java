/*
 * Serializable search history entry holding a searchKey and its searchType as strings, plus an id
 * that can be set but has no getter here.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

public class MapSearchHistory implements Serializable {

	private String id;
	private String searchKey;
	private String searchType;

	public void setId(String id) {
		this.id = id;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
}
