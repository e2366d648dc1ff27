// Stand-in for the Baidu MKDrivingRouteResult.
package com.baidu.mapapi;

public class MKDrivingRouteResult extends RouteResult {
	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		super(start, plan);
	}
}
