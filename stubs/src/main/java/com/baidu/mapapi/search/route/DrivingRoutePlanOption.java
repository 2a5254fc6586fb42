package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu map SDK's driving route request (the SDK's map-data server can't be had
 * here).
 */
public class DrivingRoutePlanOption {

	PlanNode from;
	PlanNode to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
