/*
 * Long-click handler that opens the location mode dialog and returns true, marking the long press
 * as consumed so no click follows it.
 */
package com.brisania.whereismytrain;

import android.view.View;

class MapLongClickListener implements View.OnLongClickListener {
    MapLongClickListener(SubwayMapView subwayMapView) {
        this.subwayMap = subwayMapView;
    }
    final SubwayMapView subwayMap;
    public boolean onLongClick(View v) {
        this.subwayMap.showLocationModeDialog();
        return true;
    }
}
