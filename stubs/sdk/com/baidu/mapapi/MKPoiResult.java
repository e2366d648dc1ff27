// Stand-in for the Baidu MKPoiResult (only a parameter type of MKSearchListener here).
package com.baidu.mapapi;

public class MKPoiResult {
}
