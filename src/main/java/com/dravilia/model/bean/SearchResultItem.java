/*
 * Holds id, name and details_method strings that are set through setters only, and answers false
 * to hasPic.
 */
package com.dravilia.model.bean;

public class SearchResultItem extends BaseBean {

	private String id;
	private String name;
	private String details_method;

	@Override
	public boolean hasPic() {
		return false;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDetails_method(String details_method) {
		this.details_method = details_method;
	}
}
