// Stand-in for the Baidu MKTransitRoutePlan: the lines ridden and the whole trip as one route.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRoutePlan {
	final List<MKLine> lines = new ArrayList<MKLine>();
	final MKRoute route = new MKRoute();

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int index) {
		return lines.get(index);
	}

	public int getDistance() {
		return route.getDistance();
	}

	public MKRoute getRoute(int index) {
		return index == 0 ? route : null;
	}
}
