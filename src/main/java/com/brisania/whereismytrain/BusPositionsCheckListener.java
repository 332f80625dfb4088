/*
 * Ties the bus-positions checkbox to polling: checking shows the destination and starts fetching
 * positions, clearing hides it and stops fetching.
 */
package com.brisania.whereismytrain;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class BusPositionsCheckListener implements OnCheckedChangeListener {
    final BusOverlay owner;

    BusPositionsCheckListener(BusOverlay busOverlay) {
        this.owner = busOverlay;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.mapView.setDestinationVisible(isChecked);
        if (isChecked)
            owner.start();
        else
            owner.stop();
    }
}
