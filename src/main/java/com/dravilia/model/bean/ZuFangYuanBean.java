/*
 * Holds one page of ZuFangYuanHomeBean listings, with the total count and page count as strings.
 * zs starts empty, but setZs replaces it by reference, so getZs returns null if null was set.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;
import java.util.List;

public class ZuFangYuanBean extends BaseBean {

	private String allcount;
	private String allpage;
	private List<ZuFangYuanHomeBean> zs = new ArrayList<ZuFangYuanHomeBean>();

	public String getAllpage() {
		return allpage;
	}

	public void setAllpage(String allpage) {
		this.allpage = allpage;
	}

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}

	public List<ZuFangYuanHomeBean> getZs() {
		return zs;
	}

	public void setZs(List<ZuFangYuanHomeBean> zs) {
		this.zs = zs;
	}

	@Override
	public boolean hasPic() {
		return false;
	}
}
