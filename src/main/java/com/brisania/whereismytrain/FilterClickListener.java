/*
 * Click handler that builds a new alert dialog from the map's context, resources and transit data
 * on every click and passes it to showDialogOnce.
 */
package com.brisania.whereismytrain;

import android.view.View;

class FilterClickListener implements View.OnClickListener {
    FilterClickListener(SubwayMapView subwayMapView) {
        this.subwayMap = subwayMapView;
    }

    final SubwayMapView subwayMap;

    public void onClick(View v) {
        this.subwayMap.showDialogOnce(AlertDialogFactory.buildAlertDialog(this.subwayMap.context,
                this.subwayMap.resources, this.subwayMap.transitData));
    }

}
