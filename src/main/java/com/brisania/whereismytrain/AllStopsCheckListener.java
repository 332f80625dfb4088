/*
 * Forwards the show-all-stops checkbox state to the owner's map view, turning the all-stops
 * display on when checked and off when cleared.
 */
package com.brisania.whereismytrain;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class AllStopsCheckListener implements OnCheckedChangeListener {
    final BusOverlay owner;

    AllStopsCheckListener(BusOverlay busOverlay) {
        this.owner = busOverlay;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.mapView.setShowAllStops(isChecked);
    }
}
