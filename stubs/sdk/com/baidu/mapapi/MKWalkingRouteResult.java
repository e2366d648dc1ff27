// Stand-in for the Baidu MKWalkingRouteResult.
package com.baidu.mapapi;

public class MKWalkingRouteResult extends RouteResult<MKRoutePlan> {
	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		super(start, plan);
	}
}
