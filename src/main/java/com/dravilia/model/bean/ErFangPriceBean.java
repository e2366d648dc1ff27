/*
 * Bundles three price lists, room types, reference prices and a second-hand history, each starting
 * as an empty ArrayList, so the getters return a non-null list until a setter is given null.
 * hasPic answers false.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;
import java.util.List;

public class ErFangPriceBean extends BaseBean {

	private List<RoomTypeBean> room_type = new ArrayList<RoomTypeBean>();
	private List<ReferencDetail> reference_prices = new ArrayList<ReferencDetail>();
	private List<Detail> second_history = new ArrayList<Detail>();
	

	/**
	 * Returns the bean's own list, so adding to the result changes this bean.
	 */
	public List<Detail> getSecond_history() {
		return second_history;
	}

	public void setSecond_history(List<Detail> second_history) {
		this.second_history = second_history;
	}

	public List<RoomTypeBean> getRoom_type() {
		return room_type;
	}

	public void setRoom_type(List<RoomTypeBean> room_type) {
		this.room_type = room_type;
	}

	public List<ReferencDetail> getReference_prices() {
		return reference_prices;
	}

	public void setReference_prices(List<ReferencDetail> reference_prices) {
		this.reference_prices = reference_prices;
	}

	@Override
	public boolean hasPic() {
		return false;
	}

}
