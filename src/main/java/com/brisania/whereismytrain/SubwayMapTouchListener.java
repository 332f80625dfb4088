/*
 * Routes every touch to the map's tap handler first and passes it to the map view only when the
 * tap handler did not consume it, returning whether either one did.
 */
package com.brisania.whereismytrain;

import android.view.MotionEvent;
import android.view.View;

class SubwayMapTouchListener implements View.OnTouchListener {
    SubwayMapTouchListener(SubwayMapView subwayMapView) {
        this.mapView = subwayMapView;
    }

    final SubwayMapView mapView;

    public boolean onTouch(View view, MotionEvent event) {
        boolean eventConsumed = mapView.tapHandler.onTouchEvent(event);
        if (!eventConsumed)
            eventConsumed = mapView.mapView.onTouchEvent(event);
        return eventConsumed;
    }
}
