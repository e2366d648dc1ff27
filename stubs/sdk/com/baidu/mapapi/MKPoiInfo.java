// Stand-in for the Baidu MKPoiInfo: a named point (a transit stop here).
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name;
	public GeoPoint pt;
}
