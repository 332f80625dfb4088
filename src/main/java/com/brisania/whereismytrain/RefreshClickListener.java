/*
 * Click handler that forwards every click to toggleSettingsDrawer on the map view, ignoring which
 * button fired it.
 */
package com.brisania.whereismytrain;

import android.view.View;

/**
 * Toggles the settings drawer on click.
 */
class RefreshClickListener implements View.OnClickListener {
    final SubwayMapView mapView;
    
    RefreshClickListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    @Override
    public void onClick(View button) {
    	mapView.toggleSettingsDrawer();
    }
}
