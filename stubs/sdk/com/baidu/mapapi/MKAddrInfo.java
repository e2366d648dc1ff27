// Stand-in for the Baidu MKAddrInfo: a reverse-geocoded address.
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;
}
