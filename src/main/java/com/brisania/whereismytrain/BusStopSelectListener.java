/*
 * Reacts to a user picking a stop by recentering the owner on it and saving the selection.
 */
package com.brisania.whereismytrain;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class BusStopSelectListener implements OnItemSelectedListener {
    final BusOverlay owner;

    BusStopSelectListener(BusOverlay busOverlay) {
        this.owner = busOverlay;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections made in code also arrive here; matching the stored index skips them so the
        // stop is not reselected.
        if (position != owner.selectedStopIndex) {
            owner.selectStop(position);
            owner.notifySelectionChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
