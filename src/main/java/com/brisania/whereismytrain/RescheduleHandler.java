package com.brisania.whereismytrain;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Passes load signals and periodic feed update requests to the map view.
 * The map view is held only through a weak reference.
 */
final class RescheduleHandler extends Handler {    
    private final WeakReference mapViewRef;
    RescheduleHandler(SubwayMapView mapView) {
        mapViewRef = new WeakReference<SubwayMapView>(mapView);
    }
    
    @Override
    public void handleMessage(Message msg) {
        // If the activity has been collected, the message is dropped and no further refresh is
        // scheduled.
        SubwayMapView mapView = (SubwayMapView) mapViewRef.get();
        if (mapView != null) {
            // what 1 builds the stops panel. what 2 is the feed refresh, which reschedules itself.
            if (msg.what == 1) {
                mapView.initStopsPanel();
            } else if (msg.what == 2) {      
                Log.d("WIMT", "App Reschedule");
                //Check app activity -- if paused don't bother to update
                if (!mapView.paused) {
                    FeedNetwork.startFeedDownload(mapView.context);
                    // While active, the next download comes after 300000 ms (5 minutes).
                    mapView.updateHandler.sendEmptyMessageDelayed(2, 300000);
                } else {
                    Log.d("WIMT", "paused");
                    // While paused, nothing is downloaded and the check repeats after 30000 ms (30
                    // s).
                    mapView.updateHandler.sendEmptyMessageDelayed(2, 30000);
                }
            }
        }
    }

}
