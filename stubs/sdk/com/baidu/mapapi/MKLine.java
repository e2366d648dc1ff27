// Stand-in for the Baidu MKLine: one transit line ridden from one stop to another.
package com.baidu.mapapi;

public class MKLine {
	private final String title;
	private final MKPoiInfo on, off;

	MKLine(String title, MKPoiInfo on, MKPoiInfo off) {
		this.title = title;
		this.on = on;
		this.off = off;
	}

	public String getTitle() {
		return title;
	}

	public MKPoiInfo getGetOnStop() {
		return on;
	}

	public MKPoiInfo getGetOffStop() {
		return off;
	}
}
