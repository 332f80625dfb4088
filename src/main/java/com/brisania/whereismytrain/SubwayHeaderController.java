/*
 * Owns the header above the map: it inflates the header once, inserts it at the top of the parent,
 * and hosts a RouteFlipper of per-station pages. addStop builds a page with a tracking star and
 * uptown and downtown ETA areas, and places it in the flipper under the station's index. refresh
 * uses those keys to clear both ETA directions on each listed station, then empties the flipper.
 * mapView is package-visible so FavoriteClickListener can reach tracking.
 */
package com.brisania.whereismytrain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Set;

public class SubwayHeaderController {
	private TransitData data;
	private View headerView;
	private RouteFlipper routeFlipper;
	private Context context;
	/**
	 * Package-visible so FavoriteClickListener can call isTracked, trackStop and untrackStop.
	 */
	SubwayMapView mapView;
	
	SubwayHeaderController(Context context, SubwayMapView mapView, ViewGroup parent, TransitData data, BooleanPref autoFlipPref) {
		this.data = data;
		this.context = context;
		this.mapView = mapView;
		
		LayoutInflater inflater = 
				(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the parent but not attached, then added at index 0 so it sits above the
		// parent's other children.
		headerView = inflater.inflate(R.layout.subway_header, parent, false);
		parent.addView(headerView, 0);
		// autoFlipPref is passed straight to RouteFlipper, which controls flipping between station
		// pages.
		routeFlipper = new RouteFlipper(
				this.context, 
				(ViewGroup) headerView.findViewById(R.id.route_flipper_parent),
				autoFlipPref);
	}
	
	public void hide() {
		headerView.setVisibility(View.GONE);
	}
	
	public void addStop(Station stop) {
		LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the flipper's container for correct layout params, but added through
		// addViewAt below.
		View newPage = inflater.inflate(R.layout.route_flipper_child_subway, routeFlipper.getFlipper(), false);
		TextView liveIndicator = (TextView)newPage.findViewById(R.id.eta_live_indicator);
		ImageButton isFave = ((ImageButton)newPage.findViewById(R.id.is_favorite));
		((TextView)newPage.findViewById(R.id.current_stop)).setText(
				context.getString(R.string.arriving_at) + " " + stop.name);
		// The tag carries the station to FavoriteClickListener; the star image starts from the
		// current tracked state.
		isFave.setTag(stop);
		if (mapView.isTracked(stop)) isFave.setBackgroundResource(
				R.drawable.btn_rating_star_on_normal_holo_light);
		else isFave.setBackgroundResource(
				R.drawable.btn_rating_star_off_normal_holo_light);
		isFave.setOnClickListener(new FavoriteClickListener(this));
		
		// Keyed by stop.index, which refresh later uses as an index into data.stations.
		routeFlipper.addViewAt(newPage, stop.index);
		// Both ETA directions share one live indicator; true selects uptown and false downtown.
		stop.attachEtaView(
				context, 
				(ViewGroup) newPage.findViewById(R.id.etas_layout_uptown), 
				liveIndicator, 
				true);
		stop.attachEtaView(
				context, 
				(ViewGroup) newPage.findViewById(R.id.etas_layout_downtown), 
				liveIndicator, 
				false);		
	}
	
	public void show() {
		headerView.setVisibility(View.VISIBLE);
	}
	
	public void refresh() {
		// Every key must be a valid index into data.stations, as set by addStop.
		for (int etaIndex : (Set<Integer>) routeFlipper.getViewKeys()) {
			data.stations[etaIndex].clearEta(true);
			data.stations[etaIndex].clearEta(false);
		}
		// ETAs are cleared before the views are dropped, so no station keeps ETA data for a page
		// that is gone.
		routeFlipper.clearViews();
	}

}
