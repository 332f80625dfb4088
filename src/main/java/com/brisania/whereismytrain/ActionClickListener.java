/*
 * Click handler that builds a new FareCalculator dialog on every click and hands it to the map
 * view's showDialogOnce.
 */
package com.brisania.whereismytrain;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    ActionClickListener(SubwayMapView subwayMapView) {
        this.subwayMap = subwayMapView;
    }

    final SubwayMapView subwayMap;

    public void onClick(View v) {
        this.subwayMap.showDialogOnce(new FareCalculator().createDialog(this.subwayMap.context));
    }

}
