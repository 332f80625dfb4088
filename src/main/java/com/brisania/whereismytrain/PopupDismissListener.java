package com.brisania.whereismytrain;

import android.content.DialogInterface;

/**
 * Cleanup run whenever the ETA dialog closes, whether it was closed by button or otherwise.
 */
class PopupDismissListener implements DialogInterface.OnDismissListener {
    final SubwayMapView mapView;
    PopupDismissListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Refreshes the panel first, then empties etaStops and nulls etaDialog so the next popup
        // starts empty.
        mapView.etaPanel.refresh();
        mapView.etaStops.clear();
        mapView.etaDialog = null;
    }
}
