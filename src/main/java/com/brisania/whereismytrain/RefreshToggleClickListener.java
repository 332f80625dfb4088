/*
 * Toggles the transit mode, first creating the stops panel on demand.
 */
package com.brisania.whereismytrain;

import android.view.View;

class RefreshToggleClickListener implements View.OnClickListener {
    final SubwayMapView mapView;
    RefreshToggleClickListener (SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    @Override
    public void onClick(View button) {
        // The panel is only created once transit data is loaded; before that floatingPanel stays
        // null and the click does nothing.
        if (mapView.floatingPanel == null && mapView.transitData.isLoaded()) {
            mapView.initStopsPanel();
        }
        if (mapView.floatingPanel != null) mapView.toggleTransitMode();
    }
}
