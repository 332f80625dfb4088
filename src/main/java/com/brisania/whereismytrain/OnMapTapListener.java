package com.brisania.whereismytrain;

import org.mapsforge.android.maps.MapView;

/**
 * Receives taps on the map.
 */
public interface OnMapTapListener {
	/**
	 * @param tapPoint
	 *            the point which has been tapped.
	 * @param tapView
	 *            the MapView where the event occurred.
	 * @return true if the event has been handled, false otherwise.
	 */
	boolean onTap(org.mapsforge.a.a.c tapPoint, MapView tapView);
}
