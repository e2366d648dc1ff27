/*
 * Holds the detail of a rental listing together with the details of whoever published it. Every
 * scalar field is a String with a plain getter and setter, and no value is parsed, checked or
 * converted. The picture list starts empty and can be replaced wholesale. hasPic is overridden
 * from BaseBean and always reports false, whatever the list holds.
 */
package com.dravilia.widget;

import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.bean.BuildingpicDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 租房详情及发布者信息
 * 
 */
public class ZuFangDetailBean extends BaseBean {
	/**
	 * Property facts such as age, areas, average price, orientation, tenure and building type, all
	 * kept as raw text.
	 */
	private String years;
	private String use_area;
	private String build_area;
	private String avg_price;
	private String chaoxiang;
	private String chanquannianxian;
	private String jianzhuleixing;

	/**
	 * Core listing fields. Price and its unit are separate strings, so callers join them
	 * themselves.
	 */
	private String id;
	private String title;
	private String logo;
	private String tese;
	private String price;
	private String price_unit;
	private String pay_type;
	private String release_time;
	private String up_down;
	private String area;
	private String room_type;

	/**
	 * Descriptive listing fields. select_count is a String, so any counting or sorting needs
	 * parsing first.
	 */
	private String zhuangxiuqingkuang;
	private String floor;
	private String config;
	private String select_count;
	private String address;
	private String home_type;
	private String depict;
	/**
	 * Fields with the selldetail_ prefix describe the publisher, matching the class comment.
	 */
	private String selldetail_name;
	private String selldetail_logo;
	private String selldetail_score;
	private String selldetail_building_area;
	private String selldetail_position;
	private String selldetail_qq;
	private String selldetail_tel;
	private String selldetail_email;
	private String selldetail_company_name;

	/**
	 * Starts as an empty list, so getPics is non-null until setPics is given null.
	 */
	private List<BuildingpicDetail> pics = new ArrayList<BuildingpicDetail>();

	/**
	 * All getters return the stored reference directly; an unset field is null, not an empty
	 * string.
	 */
	public String getChanquannianxian() {
		return chanquannianxian;
	}

	public void setChanquannianxian(String chanquannianxian) {
		this.chanquannianxian = chanquannianxian;
	}

	public String getJianzhuleixing() {
		return jianzhuleixing;
	}

	public void setJianzhuleixing(String jianzhuleixing) {
		this.jianzhuleixing = jianzhuleixing;
	}

	/**
	 * Returns the raw text; no numeric form is derived.
	 */
	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getUse_area() {
		return use_area;
	}

	public void setUse_area(String use_area) {
		this.use_area = use_area;
	}

	public String getBuild_area() {
		return build_area;
	}

	public void setBuild_area(String build_area) {
		this.build_area = build_area;
	}

	/**
	 * Stored as text like every price field here, so arithmetic requires parsing by the caller.
	 */
	public String getAvg_price() {
		return avg_price;
	}

	public void setAvg_price(String avg_price) {
		this.avg_price = avg_price;
	}

	public String getChaoxiang() {
		return chaoxiang;
	}

	public void setChaoxiang(String chaoxiang) {
		this.chaoxiang = chaoxiang;
	}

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTese() {
		return tese;
	}

	public void setTese(String tese) {
		this.tese = tese;
	}

	/**
	 * Returns the price without its unit; see getPrice_unit.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Kept apart from price so callers can choose whether to append it.
	 */
	public String getPrice_unit() {
		return price_unit;
	}

	public void setPrice_unit(String price_unit) {
		this.price_unit = price_unit;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	/**
	 * Raw text with no date parsing in this class.
	 */
	public String getRelease_time() {
		return release_time;
	}

	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}

	public String getUp_down() {
		return up_down;
	}

	public void setUp_down(String up_down) {
		this.up_down = up_down;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getZhuangxiuqingkuang() {
		return zhuangxiuqingkuang;
	}

	public void setZhuangxiuqingkuang(String zhuangxiuqingkuang) {
		this.zhuangxiuqingkuang = zhuangxiuqingkuang;
	}

	/**
	 * Floor information as given, not a number.
	 */
	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public String getSelect_count() {
		return select_count;
	}

	public void setSelect_count(String select_count) {
		this.select_count = select_count;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHome_type() {
		return home_type;
	}

	public void setHome_type(String home_type) {
		this.home_type = home_type;
	}

	public String getDepict() {
		return depict;
	}

	public void setDepict(String depict) {
		this.depict = depict;
	}

	/**
	 * The publisher getters and setters below do no validation of contact formats such as phone or
	 * email.
	 */
	public String getSelldetail_name() {
		return selldetail_name;
	}

	public void setSelldetail_name(String selldetail_name) {
		this.selldetail_name = selldetail_name;
	}

	public String getSelldetail_logo() {
		return selldetail_logo;
	}

	public void setSelldetail_logo(String selldetail_logo) {
		this.selldetail_logo = selldetail_logo;
	}

	public String getSelldetail_score() {
		return selldetail_score;
	}

	public void setSelldetail_score(String selldetail_score) {
		this.selldetail_score = selldetail_score;
	}

	public String getSelldetail_building_area() {
		return selldetail_building_area;
	}

	public void setSelldetail_building_area(String selldetail_building_area) {
		this.selldetail_building_area = selldetail_building_area;
	}

	public String getSelldetail_position() {
		return selldetail_position;
	}

	public void setSelldetail_position(String selldetail_position) {
		this.selldetail_position = selldetail_position;
	}

	public String getSelldetail_qq() {
		return selldetail_qq;
	}

	public void setSelldetail_qq(String selldetail_qq) {
		this.selldetail_qq = selldetail_qq;
	}

	/**
	 * Returned exactly as stored, with no normalisation.
	 */
	public String getSelldetail_tel() {
		return selldetail_tel;
	}

	public void setSelldetail_tel(String selldetail_tel) {
		this.selldetail_tel = selldetail_tel;
	}

	public String getSelldetail_email() {
		return selldetail_email;
	}

	public void setSelldetail_email(String selldetail_email) {
		this.selldetail_email = selldetail_email;
	}

	public String getSelldetail_company_name() {
		return selldetail_company_name;
	}

	public void setSelldetail_company_name(String selldetail_company_name) {
		this.selldetail_company_name = selldetail_company_name;
	}

	public List<BuildingpicDetail> getPics() {
		// Returns the live list, so changes made by a caller show up in this bean.
		return pics;
	}

	public void setPics(List<BuildingpicDetail> pics) {
		// Replaces the default empty list with the given reference, null included.
		this.pics = pics;
	}

	@Override
	public boolean hasPic() {
		// Returns false regardless of pics, so code relying on hasPic will not see this bean's
		// pictures.
		return false;
	}

}
