/*
 * Maps the chosen map-mode spinner entry onto a numeric tracking setting on the map view.
 */
package com.brisania.whereismytrain;

import android.view.View;
import android.widget.AdapterView;

class MapModeSelectedListener implements AdapterView.OnItemSelectedListener {
    final SubwayMapView mapView;
    
    MapModeSelectedListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    @Override
    public void onItemSelected(
            AdapterView<?> spinner, 
            View arg1,
            int index, long arg3) {
        // Positions 0, 1 and 2 become modes 1, 2 and 3, and any later position becomes 0; for
        // example, position 3 selects 0.
        if (index < 3) mapView.setTrackClosest(index + 1);
        else mapView.setTrackClosest(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        //Do nothing
    }
}
