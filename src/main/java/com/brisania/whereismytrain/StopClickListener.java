package com.brisania.whereismytrain;

import android.view.View;

/**
 * Untracks the Station stored in the clicked view's tag; any other tag type throws
 * ClassCastException.
 */
class StopClickListener implements View.OnClickListener {
    final SubwayMapView mapView;
    StopClickListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    @Override
    public void onClick(View view) {
        mapView.untrackStop((Station) view.getTag());
    }
}
