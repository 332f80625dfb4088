/*
 * Lets a caller take arrival responses instead of the tracker's dialog.
 */
package com.brisania.whereismytrain;

import com.brisania.whereismytrain.feed.ScheduleResponse;

public interface TripListener {
	void onTripsReceived(ScheduleResponse response);
}
