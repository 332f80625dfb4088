/*
 * Receives arrival responses for a BusTracker and routes them. A listener, if set, takes them;
 * otherwise the first response opens the dialog and later ones refresh it. A null or empty
 * response stops polling and shows a toast.
 */
package com.brisania.whereismytrain;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.brisania.whereismytrain.feed.ScheduleResponse;

class TripHandler extends Handler {
	/**
	 * Weak, so queued messages don't keep the tracker alive; once the owner is collected, a
	 * message does nothing.
	 */
	private final WeakReference owner;

	TripHandler(BusTracker owner)
	{
		this.owner = new WeakReference(owner);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 2:
			ScheduleResponse response = (ScheduleResponse)message.obj;
			BusTracker owner = (BusTracker)this.owner.get();
			if (owner == null)
				return;

			if (response != null && response.trips.length > 0) {
				owner.lastUpdate = SystemClock.elapsedRealtime();
				if (owner.listener != null) {
					owner.listener.onTripsReceived(response);
				} else if (owner.dialog == null) {
					owner.showDialog(response);
				} else {
					owner.updateEtas(response);
				}
			} else {
				owner.stop();
				Toast.makeText(owner.context, R.string.no_bus_trips, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
