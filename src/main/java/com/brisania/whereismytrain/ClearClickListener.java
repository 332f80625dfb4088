/*
 * Click handler whose only action is asking the map view to open the MTA map.
 */
package com.brisania.whereismytrain;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    ClearClickListener(SubwayMapView subwayMapView) {
        this.subwayMap = subwayMapView;
    }
    final SubwayMapView subwayMap;
    public void onClick(View v) {
        this.subwayMap.openMtaMap();
    }
}
