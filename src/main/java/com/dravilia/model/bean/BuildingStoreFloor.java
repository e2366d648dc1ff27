/*
 * Groups the store entries of one building floor with three record strings (month, percent and
 * company); the store list starts empty and hasPic answers false.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘店铺分层
 */
public class BuildingStoreFloor extends BaseBean {

	private String record_month;
	private String record_percent;
	private String record_company;
	/**
	 * Starts as an empty ArrayList, so getBsbs returns null only if setBsbs was given null; the
	 * getter hands out this same list, so callers that add to it change the bean.
	 */
	private List<BuildingStoreBean> bsbs = new ArrayList<BuildingStoreBean>();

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

	public List<BuildingStoreBean> getBsbs() {
		return bsbs;
	}

	public void setBsbs(List<BuildingStoreBean> bsbs) {
		this.bsbs = bsbs;
	}

	@Override
	public boolean hasPic() {
		return false;
	}
	
	

}
