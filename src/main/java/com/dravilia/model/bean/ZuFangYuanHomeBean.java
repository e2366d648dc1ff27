/*
 * Represents one listing as string fields with plain getters and setters, and hasPic returns false
 * whatever logopic or pic_count hold. No field is checked or converted here, so price, area,
 * counts and release time reach the caller as raw text and may be null if never set.
 */
package com.dravilia.model.bean;

public class ZuFangYuanHomeBean extends BaseBean {

	private String id;
	private String link_url;// 房源链接
	private String title;
	private String logopic;
	private String floor;
	private String release_time;
	private String home_type;// 户型
	private String tese;// 特色
	/**
	 * The price and its unit are stored apart, so any code showing a price must combine the two.
	 */
	private String price;
	private String price_unit;
	/**
	 * The area is text with no unit field of its own, unlike price.
	 */
	private String zu_area;
	private String room_type;
	/**
	 * Both counts are strings, so sorting or arithmetic needs parsing and must cope with a null or
	 * non-numeric value.
	 */
	private String select_count;
	private String pic_count;

	private String sell_type;// 销售类型

	/**
	 * A link kept apart from link_url; neither link is validated here.
	 */
	private String select_count_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogopic() {
		return logopic;
	}

	public void setLogopic(String logopic) {
		this.logopic = logopic;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getRelease_time() {
		return release_time;
	}

	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}

	public String getHome_type() {
		return home_type;
	}

	public void setHome_type(String home_type) {
		this.home_type = home_type;
	}

	public String getTese() {
		return tese;
	}

	public void setTese(String tese) {
		this.tese = tese;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_unit() {
		return price_unit;
	}

	public void setPrice_unit(String price_unit) {
		this.price_unit = price_unit;
	}

	public String getZu_area() {
		return zu_area;
	}

	public void setZu_area(String zu_area) {
		this.zu_area = zu_area;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getSelect_count() {
		return select_count;
	}

	public void setSelect_count(String select_count) {
		this.select_count = select_count;
	}

	public String getPic_count() {
		return pic_count;
	}

	public void setPic_count(String pic_count) {
		this.pic_count = pic_count;
	}

	public String getSell_type() {
		return sell_type;
	}

	public void setSell_type(String sell_type) {
		this.sell_type = sell_type;
	}

	public String getSelect_count_url() {
		return select_count_url;
	}

	public void setSelect_count_url(String select_count_url) {
		this.select_count_url = select_count_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	@Override
	public boolean hasPic() {
		return false;
	}
}
