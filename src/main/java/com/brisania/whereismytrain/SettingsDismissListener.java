/*
 * Closes the settings dialog it was created with on click; the map view reference is not used.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;

class SettingsDismissListener implements View.OnClickListener {
	final SubwayMapView mapView;
	final Dialog dialog;
	
	SettingsDismissListener(SubwayMapView mapView, Dialog dialog) {
		this.mapView = mapView;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
