/*
 * Reacts to a user picking a route suffix by cascading the new choice through the owner and saving
 * it.
 */
package com.brisania.whereismytrain;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class BusSuffixSelectListener implements OnItemSelectedListener {
    final BusOverlay owner;

    BusSuffixSelectListener(BusOverlay busOverlay) {
        this.owner = busOverlay;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections made in code also arrive here; matching the stored index skips them so the
        // cascade does not run twice.
        if (position != owner.selectedSuffixIndex) {
            owner.selectSuffixAt(position);
            owner.notifySelectionChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
