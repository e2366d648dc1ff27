/*
 * Holds eight independent string fields with plain getters and setters, and answers false to
 * hasPic. Nothing here enforces which group of fields is filled, so a row may carry both, one or
 * neither.
 */
package com.dravilia.model.bean;

/**
 * Either a letter group (id, name, index) or a city (the city* fields).
 */
public class HotCityBean extends BaseBean {

	private String id;
	private String name;
	private String index;
	private String cityId;
	private String cityName;
	/**
	 * Latitude, longitude and map level arrive as strings; a caller that parses them with
	 * Double.parseDouble or Integer.parseInt gets an exception on null or non-numeric text.
	 */
	private String cityLat;
	private String cityLong;
	private String cityMapLevel;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityLat() {
		return cityLat;
	}

	public void setCityLat(String cityLat) {
		this.cityLat = cityLat;
	}

	public String getCityLong() {
		return cityLong;
	}

	public void setCityLong(String cityLong) {
		this.cityLong = cityLong;
	}

	public String getCityMapLevel() {
		return cityMapLevel;
	}

	public void setCityMapLevel(String cityMapLevel) {
		this.cityMapLevel = cityMapLevel;
	}
}
