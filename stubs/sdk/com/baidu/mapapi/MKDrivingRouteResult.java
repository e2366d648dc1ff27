// Stand-in for the Baidu MKDrivingRouteResult.
package com.baidu.mapapi;

public class MKDrivingRouteResult extends RouteResult<MKRoutePlan> {
	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		super(start, plan);
	}
}
