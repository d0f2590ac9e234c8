// Stand-in for the Baidu map SDK's RoutePlanSearch. With no road or transit data, each search
// answers from its two nodes alone: one route line of one straight step, its length the real
// distance between them and its duration that distance at walking (1.2 m/s) or driving
// (30 km/h) speed. Transit search has no lines to ride, so its step is on foot. A node without a
// location gives RESULT_NOT_FOUND. Results reach the listener on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

	private static final double WALK_SPEED = 1.2;
	private static final double DRIVE_SPEED = 30 / 3.6;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		WalkingRouteResult result = new WalkingRouteResult();
		if (!found(result, option.from, option.to)) {
			post(result);
			return true;
		}
		RouteNode start = start(option.from);
		RouteNode end = end(option.to);
		int distance = distance(option.from, option.to);
		List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
		steps.add(new WalkingRouteLine.WalkingStep(start, end, "步行" + distance + "米到达终点", distance,
				(int) Math.round(distance / WALK_SPEED)));
		result.lines.add(new WalkingRouteLine(start, end, steps));
		post(result);
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		DrivingRouteResult result = new DrivingRouteResult();
		if (!found(result, option.from, option.to)) {
			post(result);
			return true;
		}
		RouteNode start = start(option.from);
		RouteNode end = end(option.to);
		int distance = distance(option.from, option.to);
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		steps.add(new DrivingRouteLine.DrivingStep(start, end, "驾车行驶" + distance + "米到达终点", distance,
				(int) Math.round(distance / DRIVE_SPEED)));
		result.lines.add(new DrivingRouteLine(start, end, steps));
		post(result);
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		TransitRouteResult result = new TransitRouteResult();
		if (!found(result, option.from, option.to)) {
			post(result);
			return true;
		}
		RouteNode start = start(option.from);
		RouteNode end = end(option.to);
		int distance = distance(option.from, option.to);
		List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
		steps.add(new TransitRouteLine.TransitStep(start, end, "步行" + distance + "米到达终点", distance,
				(int) Math.round(distance / WALK_SPEED),
				TransitRouteLine.TransitStep.TransitRouteStepType.WALKING, null));
		result.lines.add(new TransitRouteLine(start, end, steps));
		post(result);
		return true;
	}

	/** Drops the listener; results still pending are not delivered. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static boolean found(SearchResult result, PlanNode from, PlanNode to) {
		if (from == null || to == null || from.location == null || to.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return false;
		}
		result.error = SearchResult.ERRORNO.NO_ERROR;
		return true;
	}

	private static RouteNode start(PlanNode node) {
		return new RouteNode(node.location, "起点");
	}

	private static RouteNode end(PlanNode node) {
		return new RouteNode(node.location, "终点");
	}

	private static int distance(PlanNode from, PlanNode to) {
		LatLng a = from.location;
		LatLng b = to.location;
		return (int) Math.round(DistanceUtil.getDistance(a, b));
	}

	private void post(final SearchResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnGetRoutePlanResultListener l = listener;
				if (l == null) {
					return;
				}
				if (result instanceof WalkingRouteResult) {
					l.onGetWalkingRouteResult((WalkingRouteResult) result);
				} else if (result instanceof DrivingRouteResult) {
					l.onGetDrivingRouteResult((DrivingRouteResult) result);
				} else {
					l.onGetTransitRouteResult((TransitRouteResult) result);
				}
			}
		});
	}
}
