/*
 * Holds one page of second-hand listings: the zs list of ErFangYuanHomeBean entries, which starts
 * empty, plus the total page count and total item count as unparsed strings. hasPic answers false.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;
import java.util.List;

public class ErFangYuanBean extends BaseBean {

	private List<ErFangYuanHomeBean> zs = new ArrayList<ErFangYuanHomeBean>();
	private String allpage;
	private String allcount;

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

	public List<ErFangYuanHomeBean> getZs() {
		return zs;
	}

	public void setZs(List<ErFangYuanHomeBean> zs) {
		this.zs = zs;
	}

	@Override
	public boolean hasPic() {
		return false;
	}

}
