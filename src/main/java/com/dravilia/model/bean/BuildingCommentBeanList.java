/*
 * Wraps a List of BuildingCommentBean in bs, which starts as an empty ArrayList; getBs returns
 * that same list, so a caller's additions change this bean.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;
import java.util.List;

public class BuildingCommentBeanList extends BaseBean{
	private List<BuildingCommentBean> bs = new ArrayList<BuildingCommentBean>();

	public List<BuildingCommentBean> getBs() {
		return bs;
	}

	public void setBs(List<BuildingCommentBean> bs) {
		this.bs = bs;
	}
	
	@Override
	public boolean hasPic() {
		return false;
	}
}
