package com.brisania.whereismytrain;

import android.widget.CompoundButton;

/**
 * Stores the inverted switch state and persists it right away.
 */
class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SubwayMapView mapView;
	ToggleCheckedListener(SubwayMapView mapView) {
		this.mapView = mapView;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Checked means no warning: turning the switch on sets warnLocationDisabled to false.
		mapView.warnLocationDisabled = !isChecked;
		mapView.savePreferences();
	}
}
