/*
 * Describes one store in detail as string fields with plain getters and setters, plus a list of
 * Sell entries. Only the sells list is guarded against null: it starts unset and getSells creates
 * it on the first call. Every other getter returns whatever was last set, which may be null.
 * Counts, scores and dates are all kept as text for the caller to parse.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;

public class StoreDetail extends BaseBean {

	private String link_url;
	private String sell_area;
	private String start_time;
	private String store_name;
	private String logopic;
	private String longitude;
	private String latitude;
	private String boss;
	private String address;
	private String tel;
	/**
	 * Both counts are strings, so a blank or non-numeric value reaches the caller unchanged.
	 */
	private String zu_count;
	private String esf_count;
	/**
	 * Left null until getSells is first called; with no setter, callers add entries to the list
	 * getSells returns.
	 */
	private ArrayList<Sell> sells;

	/**
	 * Score and record fields are plain text, with no range or format check here.
	 */
	private String store_score;
	private String qr_link;
	private String record_month;
	private String record_percent;
	private String record_company;
	private String activity;

	@Override
	public boolean hasPic() {
		return false;
	}

	/**
	 * Creates an empty list when none exists, so the result is never null and every later call
	 * returns that same list, keeping earlier additions.
	 */
	public ArrayList<Sell> getSells() {
		if (sells == null) {
			sells = new ArrayList<Sell>();
		}
		return sells;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getLogopic() {
		return logopic;
	}

	public void setLogopic(String logopic) {
		this.logopic = logopic;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getBoss() {
		return boss;
	}

	public void setBoss(String boss) {
		this.boss = boss;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSell_area() {
		return sell_area;
	}

	public void setSell_area(String sell_area) {
		this.sell_area = sell_area;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getZu_count() {
		return zu_count;
	}

	public void setZu_count(String zu_count) {
		this.zu_count = zu_count;
	}

	public String getEsf_count() {
		return esf_count;
	}

	public void setEsf_count(String esf_count) {
		this.esf_count = esf_count;
	}

	public String getStore_score() {
		return store_score;
	}

	public void setStore_score(String store_score) {
		this.store_score = store_score;
	}

	public String getQr_link() {
		return qr_link;
	}

	public void setQr_link(String qr_link) {
		this.qr_link = qr_link;
	}

	public String getRecord_month() {
		return record_month;
	}

	public void setRecord_month(String record_month) {
		this.record_month = record_month;
	}

	public String getRecord_percent() {
		return record_percent;
	}

	public void setRecord_percent(String record_percent) {
		this.record_percent = record_percent;
	}

	public String getRecord_company() {
		return record_company;
	}

	public void setRecord_company(String record_company) {
		this.record_company = record_company;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

}
