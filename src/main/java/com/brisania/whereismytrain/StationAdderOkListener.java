package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;

/**
 * Confirms the station adder: tracks the selected stop's station, persists it, and refreshes
 * views.
 */
class StationAdderOkListener implements View.OnClickListener {
    final StationAdderClickListener adder;
    final Dialog dialog;
    StationAdderOkListener(StationAdderClickListener adder, Dialog dialog) {
        this.adder = adder;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        // Nothing happens until both a route and a stop are chosen, and the dialog stays open.
        if (adder.selectedRoute != null && adder.selectedStop != null) {
            // Tracks the whole station of the chosen platform; refreshTrackedStops runs before
            // preferences are saved and stop views are rebuilt.
            adder.mapView.trackedStops.add(adder.selectedStop.station);
            adder.mapView.refreshTrackedStops();
            dialog.dismiss();
            adder.mapView.savePreferences();
            adder.mapView.refreshStopViews();
        }
    }
}
