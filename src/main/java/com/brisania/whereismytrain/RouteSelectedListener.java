/*
 * Reacts to a route choice in the station adder: it refills the stop list with that route's
 * station names and preselects the first stop. It writes selectedRoute and selectedStop on the
 * shared StationAdderClickListener.
 */
package com.brisania.whereismytrain;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class RouteSelectedListener implements AdapterView.OnItemSelectedListener {
    final StationAdderClickListener adder;
    
    RouteSelectedListener(StationAdderClickListener adder) {
        this.adder = adder;
    }
    
    @Override
    public void onItemSelected(
            AdapterView<?> spinner, 
            View arg1,
            int index, long arg3) {
        // Spinner items are RouteBadge objects supplied by the route adapter.
        adder.selectedRoute = (RouteBadge) spinner.getItemAtPosition(index);
        // Cleared first so stops from a previously chosen route never remain in the list.
        adder.stopAdapter.clear();
        // stops holds platform indices; list order follows that array, which StopSelectedListener
        // relies on to map positions back.
        for (int se : adder.selectedRoute.stops) {
            adder.stopAdapter.add(adder.mapView.transitData.platforms[se].station.name);
        }
        // Requires at least one stop on the route, otherwise stops[0] throws
        // ArrayIndexOutOfBoundsException.
        adder.selectedStop = adder.mapView.transitData.platforms[adder.selectedRoute.stops[0]];
        ((Spinner) spinner.getRootView().findViewById(R.id.stops_spinner)).setSelection(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        //DO NOTHING
    }
    
}
