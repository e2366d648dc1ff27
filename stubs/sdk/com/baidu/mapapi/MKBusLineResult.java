// Stand-in for the Baidu MKBusLineResult (only a parameter type of MKSearchListener here).
package com.baidu.mapapi;

public class MKBusLineResult {
}
