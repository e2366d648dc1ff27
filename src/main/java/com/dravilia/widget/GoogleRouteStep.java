/*
 * Holds one route step as set at construction: the end point's latitude and longitude as
 * decimal-degree text, and the step's display description.
 */
package com.dravilia.widget;

/**
 * 谷歌路线的一步: 终点经纬度(度)和说明
 */
public class GoogleRouteStep {
	private String endLat;
	private String endLng;
	private String description;

	public GoogleRouteStep(String endLat, String endLng, String description) {
		this.endLat = endLat;
		this.endLng = endLng;
		this.description = description;
	}

	public String getEndLat() {
		return endLat;
	}

	public String getEndLng() {
		return endLng;
	}

	public String getDescription() {
		return description;
	}
}
