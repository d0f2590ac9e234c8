// Stand-in for the Baidu map SDK's TransitRouteLine.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps) {
		super(starting, terminal, steps);
	}

	public static class TransitStep extends RouteStep {

		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WALKING
		}

		private final TransitRouteStepType stepType;
		private final VehicleInfo vehicleInfo;

		TransitStep(RouteNode entrance, RouteNode exit, String instructions, int distance, int duration,
				TransitRouteStepType stepType, VehicleInfo vehicleInfo) {
			super(entrance, exit, instructions, distance, duration);
			this.stepType = stepType;
			this.vehicleInfo = vehicleInfo;
		}

		public TransitRouteStepType getStepType() {
			return stepType;
		}

		/** The line ridden, or null for a walking step. */
		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}
	}
}
