/*
 * Carries a city's id, city_name and link_url as strings through plain accessors, and answers
 * false to hasPic; nothing is checked, so any field may be null.
 */
package com.dravilia.model.bean;

public class ChangeCityBean extends BaseBean {

	private String id;
	private String city_name;
	private String link_url;

	@Override
	public boolean hasPic() {
		return false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
}
