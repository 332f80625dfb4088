/*
 * Sends the user to the system screen for location sources.
 */
package com.brisania.whereismytrain;

import android.content.Intent;
import android.view.View;

class LocationSettingsClickListener implements View.OnClickListener {
    final SubwayMapView mapView;
    
    LocationSettingsClickListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    @Override
    public void onClick(View button) {
        // ACTION_LOCATION_SOURCE_SETTINGS is the standard Settings action; the map view's context
        // starts it.
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        mapView.context.startActivity(intent);
    }
}
