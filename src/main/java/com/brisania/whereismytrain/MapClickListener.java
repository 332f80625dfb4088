/*
 * Click handler that opens the location mode dialog on the map view and changes no state itself.
 */
package com.brisania.whereismytrain;

import android.view.View;

class MapClickListener implements View.OnClickListener {
    MapClickListener(SubwayMapView subwayMapView) {
        this.subwayMap = subwayMapView;
    }
    final SubwayMapView subwayMap;
    public void onClick(View v) {
        this.subwayMap.showLocationModeDialog();
    }
}
