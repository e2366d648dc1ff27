/*
 * Wraps a list of BlogItemBean entries that starts empty, so getCurrentList is non-null until
 * setCurrentList(null), and the getter hands out the stored list itself; hasPic reports true.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
* @description:博文实体类列表
*/
public class BlogItemList extends BaseBean{
	private List<BlogItemBean> currentList = new ArrayList<BlogItemBean>();

	/**
	 * @return the currentList
	 */
	public List<BlogItemBean> getCurrentList() {
		return currentList;
	}

	/**
	 * @param currentList the currentList to set
	 */
	public void setCurrentList(ArrayList<BlogItemBean> currentList) {
		this.currentList = currentList;
	}

	@Override
	public boolean hasPic() {
		return true;
	}
}
