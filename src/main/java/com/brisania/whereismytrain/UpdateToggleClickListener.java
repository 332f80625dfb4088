package com.brisania.whereismytrain;

import android.view.View;

/**
 * Toggles the transit mode. Upon first click, once the transit data is
 * loaded, the stops panel is created.
 */
class UpdateToggleClickListener implements View.OnClickListener {
    final SubwayMapView mapView;
    UpdateToggleClickListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    @Override
    public void onClick(View button) {
        // Before the data loads, both checks fail and the click is ignored. Later clicks toggle
        // without rebuilding the panel.
        if (mapView.floatingPanel == null && mapView.transitData.isLoaded()) {
            mapView.initStopsPanel();
        }
        if (mapView.floatingPanel != null) mapView.toggleTransitMode();
    }
}
