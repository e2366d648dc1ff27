/*
 * Wraps a list of GroupHouse entries. getGroupHouses hands out the live list, which starts empty,
 * so callers fill and read it in place. GroupHouse is a static nested class, so entries can be
 * created and serialized without an enclosing GroupHouseBean.
 */
package com.dravilia.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupHouseBean implements Serializable {

	private List<GroupHouse> groupHouses = new ArrayList<GroupHouse>();

	public List<GroupHouse> getGroupHouses() {
		return groupHouses;
	}

	/**
	 * One group house-viewing event.
	 */
	public static class GroupHouse implements Serializable {

		private String id;
		private String title;
		private String detail;
		/**
		 * activity_time, time_quantum and count are all kept as strings, so any date or number
		 * parsing happens in the caller and must cope with null or text that is not numeric.
		 */
		private String activity_time;
		private String time_quantum;
		private String count;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getActivity_time() {
			return activity_time;
		}

		public void setActivity_time(String activity_time) {
			this.activity_time = activity_time;
		}

		public String getTime_quantum() {
			return time_quantum;
		}

		public void setTime_quantum(String time_quantum) {
			this.time_quantum = time_quantum;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}
	}
}
