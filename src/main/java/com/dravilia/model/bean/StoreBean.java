/*
 * Holds a list of store records, each a flat set of string fields with plain getters and setters.
 * Each record has zu_ and esf_ groups that share one shape: price, price unit, room type, area,
 * floor and release time. The outer bean owns one list, created with it and reachable only through
 * its getter, so callers fill and read that list in place. Both the outer bean and each Store
 * return false from hasPic.
 */
package com.dravilia.model.bean;

import java.util.ArrayList;

public class StoreBean extends BaseBean {

	/**
	 * Created eagerly and never reassigned, so getStores never returns null; with no setter,
	 * entries are added through the list the getter returns.
	 */
	private ArrayList<Store> stores = new ArrayList<StoreBean.Store>();

	@Override
	public boolean hasPic() {
		return false;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes show up in this bean.
	 */
	public ArrayList<Store> getStores() {
		return stores;
	}

	/**
	 * Static nested type, so a Store can be built without an outer StoreBean instance.
	 */
	public static class Store extends BaseBean {

		private String id;
		private String store_name;
		private String link_url;
		private String logopic;
		private String Annotation_logourl;
		/**
		 * Coordinates stay strings, so any numeric parsing, and any handling of a null or
		 * malformed value, falls to the caller.
		 */
		private String longitude;
		private String latitude;

		/**
		 * The zu_ fields mirror the esf_ fields below one for one; every value is kept as text,
		 * with the price's unit in its own field.
		 */
		private String zu_price;
		private String zu_price_unit;
		private String zu_room_type;
		private String zu_area;
		private String zu_floor;
		private String zu_release_time;

		/**
		 * 二手房信息
		 */
		private String esf_price;
		private String esf_price_unit;
		private String esf_room_type;
		private String esf_area;
		private String esf_floor;
		private String esf_release_time;
		private String store_tel;

		@Override
		public boolean hasPic() {
			return false;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getStore_name() {
			return store_name;
		}

		public void setStore_name(String store_name) {
			this.store_name = store_name;
		}

		public String getLink_url() {
			return link_url;
		}

		public void setLink_url(String link_url) {
			this.link_url = link_url;
		}

		public String getLogopic() {
			return logopic;
		}

		public void setLogopic(String logopic) {
			this.logopic = logopic;
		}

		public String getAnnotation_logourl() {
			return Annotation_logourl;
		}

		public void setAnnotation_logourl(String annotation_logourl) {
			// Assigns without this. because the parameter name differs in case from the field, so
			// it does not shadow it.
			Annotation_logourl = annotation_logourl;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getZu_price() {
			return zu_price;
		}

		public void setZu_price(String zu_price) {
			this.zu_price = zu_price;
		}

		public String getZu_price_unit() {
			return zu_price_unit;
		}

		public void setZu_price_unit(String zu_price_unit) {
			this.zu_price_unit = zu_price_unit;
		}

		public String getZu_room_type() {
			return zu_room_type;
		}

		public void setZu_room_type(String zu_room_type) {
			this.zu_room_type = zu_room_type;
		}

		public String getZu_release_time() {
			return zu_release_time;
		}

		public void setZu_release_time(String zu_release_time) {
			this.zu_release_time = zu_release_time;
		}

		public String getZu_area() {
			return zu_area;
		}

		public void setZu_area(String zu_area) {
			this.zu_area = zu_area;
		}

		public String getZu_floor() {
			return zu_floor;
		}

		public void setZu_floor(String zu_floor) {
			this.zu_floor = zu_floor;
		}

		/**
		 * 二手房相关
		 */

		public String getEsf_price() {
			return esf_price;
		}

		public void setEsf_price(String esf_price) {
			this.esf_price = esf_price;
		}

		public String getEsf_price_unit() {
			return esf_price_unit;
		}

		public void setEsf_price_unit(String esf_price_unit) {
			this.esf_price_unit = esf_price_unit;
		}

		public String getEsf_room_type() {
			return esf_room_type;
		}

		public void setEsf_room_type(String esf_room_type) {
			this.esf_room_type = esf_room_type;
		}

		public String getEsf_release_time() {
			return esf_release_time;
		}

		public void setEsf_release_time(String esf_release_time) {
			this.esf_release_time = esf_release_time;
		}

		public String getEsf_area() {
			return esf_area;
		}

		public void setEsf_area(String esf_area) {
			this.esf_area = esf_area;
		}

		public String getEsf_floor() {
			return esf_floor;
		}

		public void setEsf_floor(String esf_floor) {
			this.esf_floor = esf_floor;
		}

		public String getStore_tel() {
			return store_tel;
		}

		public void setStore_tel(String store_tel) {
			this.store_tel = store_tel;
		}
	}

}
