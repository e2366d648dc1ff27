/*
 * Wraps a List of BaseBean in buildings, which stays null until setBuildings is called; the getter
 * returns that list itself, and hasPic reports true.
 */
package com.dravilia.model.bean;

import java.util.List;

public class BuildingList extends BaseBean{

	private List<BaseBean> buildings;
	public List<BaseBean> getBuildings() {
		return buildings;
	}

	public void setBuildings(List<BaseBean> buildings) {
		this.buildings = buildings;
	}
	@Override
	public boolean hasPic() {
		return true;
	}

}
