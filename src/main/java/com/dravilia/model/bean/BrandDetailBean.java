/*
 * Holds one brand's name, logo address, link address with its link type, and a detail_method_xml
 * address, all as strings, and reports no picture even though it holds a logo.
 */
package com.dravilia.model.bean;

public class BrandDetailBean extends BaseBean {

	private String name;
	private String logo;
	private String link_url;
	private String detail_method_xml;
	private String link_type;

	@Override
	public boolean hasPic() {
		return false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getDetail_method_xml() {
		return detail_method_xml;
	}

	public void setDetail_method_xml(String detail_method_xml) {
		this.detail_method_xml = detail_method_xml;
	}

	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}
}
