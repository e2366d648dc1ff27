/*
 * Carries a list of StoreCity entries, each naming a property by id and name, with a count and two
 * coordinate pairs, all held as strings. The list is created with the bean and reached only
 * through getCitys, which hands back the live list for filling in place. Both types return false
 * from hasPic.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;

public class StoreCityBean extends BaseBean {

	/**
	 * Never reassigned and has no setter, so getCitys cannot return null.
	 */
	private ArrayList<StoreCity> citys = new ArrayList<StoreCityBean.StoreCity>();

	/**
	 * 有门店的小区
	 */
	public ArrayList<StoreCity> getCitys() {
		return citys;
	}

	@Override
	public boolean hasPic() {
		return false;
	}

	public static class StoreCity extends BaseBean {

		private String property_id;
		/**
		 * The count is a string, so callers must parse it before any arithmetic and handle a null
		 * or non-numeric value.
		 */
		private String stroe_count;
		private String property_name;
		private String latitude_g;// 谷歌
		private String longitude_g;// 谷歌
		private String latitude_b;// 百度
		private String longitude_b;// 百度

		public String getProperty_id() {
			return property_id;
		}

		public void setProperty_id(String property_id) {
			this.property_id = property_id;
		}

		public String getStroe_count() {
			return stroe_count;
		}

		public void setStroe_count(String stroe_count) {
			this.stroe_count = stroe_count;
		}

		public String getLongitude_g() {
			return longitude_g;
		}

		public void setLongitude_g(String longitude_g) {
			this.longitude_g = longitude_g;
		}

		public String getLatitude_g() {
			return latitude_g;
		}

		public void setLatitude_g(String latitude_g) {
			this.latitude_g = latitude_g;
		}

		public String getLongitude_b() {
			return longitude_b;
		}

		public void setLongitude_b(String longitude_b) {
			this.longitude_b = longitude_b;
		}

		public String getLatitude_b() {
			return latitude_b;
		}

		public void setLatitude_b(String latitude_b) {
			this.latitude_b = latitude_b;
		}

		public String getProperty_name() {
			return property_name;
		}

		public void setProperty_name(String property_name) {
			this.property_name = property_name;
		}

		@Override
		public boolean hasPic() {
			return false;
		}

	}

}
