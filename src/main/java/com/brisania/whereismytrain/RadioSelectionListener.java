package com.brisania.whereismytrain;

import android.app.Dialog;
import android.widget.RadioGroup;

/**
 * Applies a radio-button choice to the map view's location mode and closes the dialog at once.
 */
class RadioSelectionListener implements RadioGroup.OnCheckedChangeListener {
	final SubwayMapView mapView;
	final Dialog dialog;
	
	RadioSelectionListener(SubwayMapView mapView, Dialog dialog) {
		this.mapView = mapView;
		this.dialog = dialog;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int radioButtonId) {
		// viewIdToMode turns the checked button's view id into the mode value; the dialog is
		// dismissed only after the mode is stored.
		mapView.locationMode = SubwayMapView.viewIdToMode(radioButtonId);
		dialog.dismiss();
	}
}
