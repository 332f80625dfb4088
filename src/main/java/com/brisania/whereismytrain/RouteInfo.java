/*
 * Copies route details and looks up each stop id in data.busStopsById, appending this route to
 * every stop's routes list. Each id must be present there.
 */
package com.brisania.whereismytrain;

import java.util.ArrayList;
import java.util.List;

import com.brisania.whereismytrain.feed.RouteDetails;

public class RouteInfo {
	String id;
	String destination;
	String name;
	String[] polylines;
	String prefix;
	String suffix;

	List<StopPoint> stops;

	/**
	 * Checked in order, so longer prefixes come first: "BxM1" splits into "BxM" and "1", not "B"
	 * and "xM1". If none match, prefix and suffix stay null.
	 */
	private static final String[] routePrefixes = { "BxM", "Bx", "QM", "BM", "M", "X", "B", "Q", "S" };

	RouteInfo(RouteDetails route, TransitData data)
	{
		id = route.id;
		destination = route.destination;
		name = route.name;
		polylines = route.polylines;

		stops = new ArrayList();
		for (String key : route.stopIds) {
			StopPoint stop = data.busStopsById.get(key);
			stop.routes.add(this);
			stops.add(stop);
		}

		// Split off the first matching route prefix
		for (String prefix : routePrefixes) {
			if (route.name.startsWith(prefix)) {
				this.prefix = prefix;
				suffix = route.name.replaceFirst(this.prefix, "");
				break;
			}
		}
	}
}
