// Part of the Baidu map stand-in: what driving and walking results share (the start node and one plan).
package com.baidu.mapapi;

abstract class RouteResult {
	private final MKPlanNode start;
	private final MKRoutePlan plan;

	RouteResult(MKPlanNode start, MKRoutePlan plan) {
		this.start = start;
		this.plan = plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKRoutePlan getPlan(int index) {
		return index == 0 ? plan : null;
	}
}
