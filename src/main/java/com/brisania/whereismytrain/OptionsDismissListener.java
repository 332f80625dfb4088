package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the options dialog it was built with when clicked; the map view reference is not used
 * here.
 */
class OptionsDismissListener implements View.OnClickListener {
	final SubwayMapView mapView;
	final Dialog dialog;
	
	OptionsDismissListener(SubwayMapView mapView, Dialog dialog) {
		this.mapView = mapView;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
