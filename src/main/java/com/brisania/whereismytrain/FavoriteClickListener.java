/*
 * Star button on a header page that toggles whether that page's station is tracked, and swaps the
 * star image to match.
 */
package com.brisania.whereismytrain;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {
	final SubwayHeaderController header;
	
	FavoriteClickListener(SubwayHeaderController header) {
		this.header = header;
	}
	
	@Override
	public void onClick(View button){
		// The tag is the Station set by SubwayHeaderController.addStop; any other tag throws
		// ClassCastException.
		Station stop = (Station) button.getTag();
		// The current tracked state decides the direction, so repeated clicks alternate between
		// untrack and track.
		if (header.mapView.isTracked(stop)) {
			header.mapView.untrackStop(stop);
			button.setBackgroundResource(R.drawable.btn_rating_star_off_normal_holo_light);
		} else {
			header.mapView.trackStop((Station) button.getTag());
			button.setBackgroundResource(R.drawable.btn_rating_star_on_normal_holo_light);
		}
	}
}
