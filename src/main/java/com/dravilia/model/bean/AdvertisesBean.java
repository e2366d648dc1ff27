/*
 * Holds one advertisement record as eighteen String fields with plain getters and setters and no
 * validation, so prices, picture sizes and coordinates stay as text that callers must parse
 * themselves. Each accessor name is "get" or "set" plus the field name with its first letter
 * upper-cased, which is the name BaseBean's reflective helpers build, so
 * getFieldByName("property_id") reaches getProperty_id(). hasPic reports false for this type.
 */
package com.dravilia.model.bean;

public class AdvertisesBean extends BaseBean {

	/**
	 * Every field starts as null, and a getter returns null until its setter or a reflective
	 * setFieldByName call fills it.
	 */
	private String property_id;
	private String property_name;
	/**
	 * Kept as a String rather than a number, so nothing is rounded or parsed in this class; a
	 * value such as "12000" comes back exactly as it was stored.
	 */
	private String average_price;
	private String around_average_price;
	private String price_unit;
	private String pic_h;
	private String pic_w;
	/**
	 * The _g and _b pairs are four independent fields; setting one pair neither updates nor
	 * converts the other.
	 */
	private String longitude_g;
	private String latitude_g;
	private String longitude_b;
	private String latitude_b;
	private String new_type;
	private String oversea_type;
	private String second_type;
	private String rent_type;
	private String thumbnail_img;
	private String ad_material_img;
	private String detail_method_xml;

	public String getProperty_id() {
		return property_id;
	}

	public void setProperty_id(String property_id) {
		this.property_id = property_id;
	}

	public String getProperty_name() {
		return property_name;
	}

	public void setProperty_name(String property_name) {
		this.property_name = property_name;
	}

	public String getAverage_price() {
		return average_price;
	}

	public void setAverage_price(String average_price) {
		this.average_price = average_price;
	}

	public String getAround_average_price() {
		return around_average_price;
	}

	public void setAround_average_price(String around_average_price) {
		this.around_average_price = around_average_price;
	}

	public String getPrice_unit() {
		return price_unit;
	}

	public void setPrice_unit(String price_unit) {
		this.price_unit = price_unit;
	}

	public String getPic_h() {
		return pic_h;
	}

	public void setPic_h(String pic_h) {
		this.pic_h = pic_h;
	}

	public String getPic_w() {
		return pic_w;
	}

	public void setPic_w(String pic_w) {
		this.pic_w = pic_w;
	}

	public String getLongitude_g() {
		return longitude_g;
	}

	public void setLongitude_g(String longitude_g) {
		this.longitude_g = longitude_g;
	}

	public String getLatitude_g() {
		return latitude_g;
	}

	public void setLatitude_g(String latitude_g) {
		this.latitude_g = latitude_g;
	}

	public String getLongitude_b() {
		return longitude_b;
	}

	public void setLongitude_b(String longitude_b) {
		this.longitude_b = longitude_b;
	}

	public String getLatitude_b() {
		return latitude_b;
	}

	public void setLatitude_b(String latitude_b) {
		this.latitude_b = latitude_b;
	}

	public String getNew_type() {
		return new_type;
	}

	public void setNew_type(String new_type) {
		this.new_type = new_type;
	}

	public String getOversea_type() {
		return oversea_type;
	}

	public void setOversea_type(String oversea_type) {
		this.oversea_type = oversea_type;
	}

	public String getSecond_type() {
		return second_type;
	}

	public void setSecond_type(String second_type) {
		this.second_type = second_type;
	}

	public String getRent_type() {
		return rent_type;
	}

	public void setRent_type(String rent_type) {
		this.rent_type = rent_type;
	}

	public String getThumbnail_img() {
		return thumbnail_img;
	}

	public void setThumbnail_img(String thumbnail_img) {
		this.thumbnail_img = thumbnail_img;
	}

	public String getAd_material_img() {
		return ad_material_img;
	}

	public void setAd_material_img(String ad_material_img) {
		this.ad_material_img = ad_material_img;
	}

	public String getDetail_method_xml() {
		return detail_method_xml;
	}

	public void setDetail_method_xml(String detail_method_xml) {
		this.detail_method_xml = detail_method_xml;
	}

	/**
	 * Answers false whatever thumbnail_img or ad_material_img hold.
	 */
	@Override
	public boolean hasPic() {
		return false;
	}
}
