package com.brisania.whereismytrain;

import java.util.ArrayList;
import java.util.List;

import com.brisania.whereismytrain.feed.RouteDetails;

public class RouteInfo {
	String id;
	String direction;
	String name;
	String[] codes;
	String prefix;
	String suffix;

	List<StopPoint> stops;

	private static final String[] routePrefixes = { "BxM", "Bx", "QM", "BM", "M", "X", "B", "Q", "S" };

	RouteInfo(RouteDetails route, TransitData data)
	{
		id = route.key;
		direction = route.label;
		name = route.source;
		codes = route.tags;

		stops = new ArrayList();
		for (String key : route.aliases) {
			StopPoint stop = data.busStopsById.get(key);
			stop.routes.add(this);
			stops.add(stop);
		}

		// Split off the first matching route prefix
		for (String prefix : routePrefixes) {
			if (route.source.startsWith(prefix)) {
				this.prefix = prefix;
				suffix = route.source.replaceFirst(this.prefix, "");
				break;
			}
		}
	}
}
