/*
 * Receives bus-position results on the main thread and turns them into map markers for the owning
 * overlay, or shows a short toast when none came back. The overlay is held through a weak
 * reference, so a message that arrives after the overlay has been collected is dropped without
 * effect.
 */
package com.brisania.whereismytrain;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brisania.whereismytrain.feed.RouteGroup;
import com.brisania.whereismytrain.feed.ScheduleResponse;
import com.brisania.whereismytrain.feed.StopInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class BusHandler extends Handler {
    /**
     * Weak so that pending messages do not keep the overlay and its views alive.
     */
    private final WeakReference overlayRef;

    BusHandler(BusOverlay owner) {
        this.overlayRef = new WeakReference(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        BusOverlay overlay = (BusOverlay)this.overlayRef.get();
        if (overlay != null) {
            // bus positions received
            if (msg.what == 3) {
                ScheduleResponse response = (ScheduleResponse)msg.obj;
                // A null response and an empty trips array are handled alike, by the toast below.
                if (response != null && response.trips.length > 0) {
                    List<DirectionMarker> buses = new ArrayList<DirectionMarker>();
                    for (RouteGroup trip : response.trips) {
                        // Only the first stop of each trip group is used; it becomes one marker,
                        // and the whole list replaces the map's selected items.
                        StopInfo stop = trip.stops[0];
                        buses.add(new DirectionMarker(overlay.resources, stop));
                    }
                    overlay.mapView.setSelectedItems(buses);
                } else {
                    Toast.makeText(overlay.context,
                            R.string.no_bus_trips, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
