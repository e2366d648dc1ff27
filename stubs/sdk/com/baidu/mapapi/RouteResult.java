// Part of the Baidu map stand-in: what the route results share (the start node and one plan).
package com.baidu.mapapi;

abstract class RouteResult<P> {
	private final MKPlanNode start;
	private final P plan;

	RouteResult(MKPlanNode start, P plan) {
		this.start = start;
		this.plan = plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public P getPlan(int index) {
		return index == 0 ? plan : null;
	}
}
