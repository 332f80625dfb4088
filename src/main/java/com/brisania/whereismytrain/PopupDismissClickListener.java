package com.brisania.whereismytrain;

import android.view.View;

/**
 * Closes the map view's current ETA dialog; etaDialog must be non-null at click time, otherwise
 * this throws NullPointerException.
 */
class PopupDismissClickListener implements View.OnClickListener {
    final SubwayMapView mapView;
    PopupDismissClickListener(SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    @Override
    public void onClick(View view) {
        mapView.etaDialog.dismiss();
    }
}
