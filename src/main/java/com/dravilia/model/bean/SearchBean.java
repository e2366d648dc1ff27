/*
 * Pairs a billCount string with a live, initially empty list of MapBuildingDetail results that
 * callers fill through getMbs; hasPic answers false.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;

public class SearchBean extends BaseBean {

	private String billCount;
	private ArrayList<MapBuildingDetail> mbs = new ArrayList<MapBuildingDetail>();

	@Override
	public boolean hasPic() {
		return false;
	}

	public String getBillCount() {
		return billCount;
	}

	public void setBillCount(String billCount) {
		this.billCount = billCount;
	}

	public ArrayList<MapBuildingDetail> getMbs() {
		return mbs;
	}
}
