/*
 * Carries the detail of one ordinary listing as twenty plain strings: price figures, layout, area,
 * age, floor, address, keywords, update time, description and the agent's name, company and phone.
 * It implements Serializable itself rather than extending BaseBean, so it has no hasPic and can be
 * passed whole between screens through Java serialization. Every setter stores its argument as
 * given, with no parsing, trimming or null check.
 */
package com.dravilia.model.bean;

import java.io.Serializable;

/**
 * 普通房源详情bean类
 * 
 *
 */
public class CommonHouseDetailBean implements Serializable {
	/**
	 * Fixed at 1L; changing it makes instances serialized under the old value fail to read back,
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String building_name;// 楼盘名
	/**
	 * The price fields are display text; nothing here keeps price, totalPrice and rate consistent
	 * with each other or with the area.
	 */
	private String building_price;// 均价
	private String building_totalPrice;// 总价
	private String building_rate;// 月付
	private String building_price_state;// 均价情况
	private String building_banner_desp;// 标签
	private String building_size;// 户型
	private String building_area;// 面积
	private String building_year;// 建造年代
	private String building_style;// 类型
	private String building_direct;// 朝向
	private String building_floor;// 楼层
	private String building_addr;// 地址
	private String building_keywords;// 关键词
	private String building_update_time;// 更新时间
	/**
	 * A count kept as a string, so a caller that needs a number must parse it and handle null or
	 * non-numeric text.
	 */
	private String building_person_account;// 个人发布房源数
	private String building_desp;// 房源描述
	private String building_agent_name;// 经纪人姓名
	private String building_agent_company;// 经纪人所在公司
	/**
	 * Stored exactly as given, with no format check; code that displays or dials it receives
	 * whatever string was set.
	 */
	private String building_agent_phone;// 经纪人联系方式

	/**
	 * Each getter returns the stored reference; a field that was never set reads back as null, not
	 * as an empty string.
	 */
	public String getBuilding_name() {
		return building_name;
	}

	public void setBuilding_name(String building_name) {
		this.building_name = building_name;
	}

	public String getBuilding_price() {
		return building_price;
	}

	public void setBuilding_price(String building_price) {
		this.building_price = building_price;
	}

	public String getBuilding_totalPrice() {
		return building_totalPrice;
	}

	public void setBuilding_totalPrice(String building_totalPrice) {
		this.building_totalPrice = building_totalPrice;
	}

	public String getBuilding_rate() {
		return building_rate;
	}

	public void setBuilding_rate(String building_rate) {
		this.building_rate = building_rate;
	}

	public String getBuilding_price_state() {
		return building_price_state;
	}

	public void setBuilding_price_state(String building_price_state) {
		this.building_price_state = building_price_state;
	}

	public String getBuilding_banner_desp() {
		return building_banner_desp;
	}

	public void setBuilding_banner_desp(String building_banner_desp) {
		this.building_banner_desp = building_banner_desp;
	}

	public String getBuilding_size() {
		return building_size;
	}

	public void setBuilding_size(String building_size) {
		this.building_size = building_size;
	}

	public String getBuilding_area() {
		return building_area;
	}

	public void setBuilding_area(String building_area) {
		this.building_area = building_area;
	}

	public String getBuilding_year() {
		return building_year;
	}

	public void setBuilding_year(String building_year) {
		this.building_year = building_year;
	}

	public String getBuilding_style() {
		return building_style;
	}

	public void setBuilding_style(String building_style) {
		this.building_style = building_style;
	}

	public String getBuilding_direct() {
		return building_direct;
	}

	public void setBuilding_direct(String building_direct) {
		this.building_direct = building_direct;
	}

	public String getBuilding_floor() {
		return building_floor;
	}

	public void setBuilding_floor(String building_floor) {
		this.building_floor = building_floor;
	}

	public String getBuilding_addr() {
		return building_addr;
	}

	public void setBuilding_addr(String building_addr) {
		this.building_addr = building_addr;
	}

	public String getBuilding_keywords() {
		return building_keywords;
	}

	public void setBuilding_keywords(String building_keywords) {
		this.building_keywords = building_keywords;
	}

	public String getBuilding_update_time() {
		return building_update_time;
	}

	/**
	 * The update time is text, not a date object, so sorting or comparing listings by time needs
	 * parsing first.
	 */
	public void setBuilding_update_time(String building_update_time) {
		this.building_update_time = building_update_time;
	}

	public String getBuilding_person_account() {
		return building_person_account;
	}

	public void setBuilding_person_account(String building_person_account) {
		this.building_person_account = building_person_account;
	}

	public String getBuilding_desp() {
		return building_desp;
	}

	/**
	 * Free text of any length; no limit is applied when it is set.
	 */
	public void setBuilding_desp(String building_desp) {
		this.building_desp = building_desp;
	}

	public String getBuilding_agent_name() {
		return building_agent_name;
	}

	public void setBuilding_agent_name(String building_agent_name) {
		this.building_agent_name = building_agent_name;
	}

	public String getBuilding_agent_company() {
		return building_agent_company;
	}

	public void setBuilding_agent_company(String building_agent_company) {
		this.building_agent_company = building_agent_company;
	}

	public String getBuilding_agent_phone() {
		return building_agent_phone;
	}

	public void setBuilding_agent_phone(String building_agent_phone) {
		this.building_agent_phone = building_agent_phone;
	}

}
