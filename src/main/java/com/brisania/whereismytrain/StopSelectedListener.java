package com.brisania.whereismytrain;

import android.view.View;
import android.widget.AdapterView;

/**
 * Updates the station adder's selected platform whenever a different stop is picked.
 */
class StopSelectedListener implements AdapterView.OnItemSelectedListener {
    final StationAdderClickListener adder;
    StopSelectedListener(StationAdderClickListener adder) {
        this.adder = adder;
    }
    
    @Override
    public void onItemSelected(
            AdapterView<?> spinner, 
            View arg1,
            int index, long arg3) {
        // The position indexes selectedRoute.stops because RouteSelectedListener filled the list
        // in that order; selectedRoute must already be set.
        adder.selectedStop = adder.mapView.transitData.platforms[adder.selectedRoute.stops[index]];
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        //DO NOTHING
    }
}
