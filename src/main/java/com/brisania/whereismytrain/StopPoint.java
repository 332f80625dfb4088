/*
 * Holds one stop's id, name and position, kept both as a library coordinate and as an Android
 * Location. routes starts empty and RouteInfo adds to it.
 */
package com.brisania.whereismytrain;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import com.brisania.whereismytrain.feed.TripInfo;

public class StopPoint {
	org.mapsforge.a.a.c position;
	Location location;
	String id;
	String name;
	List<RouteInfo> routes;

	StopPoint(TripInfo stop)
	{
		position = new org.mapsforge.a.a.c(stop.position.latitude, stop.position.longitude);
		location = new Location("MTA");
		location.setLatitude(stop.position.latitude);
		location.setLongitude(stop.position.longitude);
		routes = new ArrayList();
		id = stop.id;
		name = stop.name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
