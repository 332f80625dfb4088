/*
 * Removes the stop held in the clicked button's tag from trackedStops, then rebuilds the shown
 * list with populateTrackedStops.
 */
package com.brisania.whereismytrain;

import android.view.View;

class RemoveStopClickListener implements View.OnClickListener {
    final WidgetConfigure configure;

    RemoveStopClickListener(WidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View button) {
        configure.trackedStops.remove(button.getTag());
        configure.populateTrackedStops();
    }
}
