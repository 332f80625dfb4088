/*
 * When a dialog closes, stops any bus popup and clears the map view's bus popup and active-dialog
 * references. This leaves the map view ready to open another overlay.
 */
package com.brisania.whereismytrain;

import android.content.DialogInterface;

class OverlayDismissListener implements DialogInterface.OnDismissListener {
    final SubwayMapView mapView;
    
    OverlayDismissListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check lets this run safely when the dialog had no bus popup.
        if (mapView.busPopup != null) {
            mapView.busPopup.stop();
            mapView.busPopup = null;
        }
        mapView.activeDialog = null;
    }
}
