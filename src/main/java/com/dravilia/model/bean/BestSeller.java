/*
 * Holds one seller entry as five String fields that default to null, with get/set names that
 * BaseBean's reflective helpers can build, for example "sell_name" maps to getSell_name; hasPic
 * reports false.
 */
package com.dravilia.model.bean;

public class BestSeller extends BaseBean  {
	private String id;
	private String tel;
	private  String sell_name;
	private String logopic;
	private String link_url;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public String getSell_name() {
		return sell_name;
	}
	public void setSell_name(String sell_name) {
		this.sell_name = sell_name;
	}
	public String getLogopic() {
		return logopic;
	}
	public void setLogopic(String logopic) {
		this.logopic = logopic;
	}
	@Override
	public boolean hasPic() {
		return false;
	}
}
