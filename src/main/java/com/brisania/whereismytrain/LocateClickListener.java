/*
 * Click handler for the locate button. After a denied permission, a click retries location
 * updates; otherwise it moves the map using the latest location fix, or reports that there is
 * none.
 */
package com.brisania.whereismytrain;

import android.view.View;
import android.widget.Toast;

class LocateClickListener implements View.OnClickListener {

    LocateClickListener(SubwayMapView subwayMapView) {
        this.subwayMap = subwayMapView;
    }

    final SubwayMapView subwayMap;

    public void onClick(View v) {
        // The flag is cleared before the new request, so the next click uses the location instead
        // of asking again.
        if (this.subwayMap.permissionDenied) {
            this.subwayMap.permissionDenied = false;
            this.subwayMap.requestLocationUpdates();
        } else {
            // A null location means no fix has arrived yet, so the user gets a short toast
            // instead.
            if (this.subwayMap.currentLocation != null) {
                org.mapsforge.a.a.c latLong = new org.mapsforge.a.a.c(this.subwayMap.currentLocation.getLatitude(), this.subwayMap.currentLocation.getLongitude());
                this.subwayMap.mapView.getMapViewPosition().a(new org.mapsforge.a.a.d(latLong, (byte) 16));

            } else {
                Toast.makeText(this.subwayMap.context, R.string.location_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
