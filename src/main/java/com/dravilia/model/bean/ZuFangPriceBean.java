/*
 * Groups five lists of price-related entries. Each list starts empty, and each setter swaps in the
 * caller's list by reference, so passing null makes the matching getter return null.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源价格表
 * 
 */
public class ZuFangPriceBean extends BaseBean {

	private List<Detail> second = new ArrayList<Detail>();
	private List<Detail> lend = new ArrayList<Detail>();
	private List<Detail> reward = new ArrayList<Detail>();
	private List<RoomTypeBean> room_type = new ArrayList<RoomTypeBean>();
	/**
	 * Has no access modifier, so unlike the other lists it can be reached directly from code in
	 * the same package.
	 */
	List<ReferencDetail> reference_prices = new ArrayList<ReferencDetail>();

	public List<Detail> getSecond() {
		return second;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes to that list show through
	 * getSecond.
	 */
	public void setSecond(List<Detail> second) {
		this.second = second;
	}

	public List<Detail> getLend() {
		return lend;
	}

	public void setLend(List<Detail> lend) {
		this.lend = lend;
	}

	public List<Detail> getReward() {
		return reward;
	}

	public void setReward(List<Detail> reward) {
		this.reward = reward;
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
