/*
 * Drives the bus header above the map: three cascading spinners pick a route prefix, a suffix and
 * a stop, and each pick redraws the route line, recenters the map and persists the choice.
 * Selection flows from selectPrefix to selectSuffix to selectStop, each storing its index first so
 * the spinner listeners can ignore the echo of the setSelection calls made in code. Live positions
 * are polled by run(), which reposts itself every second on the handler and fetches on every 30th
 * tick; stop() cancels that loop.
 */
package com.brisania.whereismytrain;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.location.Location;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

public class BusOverlay implements Runnable {
	SubwayMapView mapView;
	Context context;
	Resources resources;
	/**
	 * Counts one-second ticks of run() and resets to 0 after each fetch; start() and stop() leave
	 * it alone, so the first periodic fetch after a restart can come in under 30 ticks.
	 */
	private int tickCount;
	/**
	 * Guards start() so a second call while polling does not post a second run() loop.
	 */
	private boolean running;
	
	private TransitData network;
	private Spinner prefixSpinner, suffixSpinner, stopSpinner;
	private TextView routeNameView;
	private ArrayAdapter prefixAdapter, suffixAdapter, stopAdapter;
	
	private View headerView;
	private CheckBox positionsCheckBox;
	
	private BusHandler handler;
	private PreferenceValue busSelectionPref;
	
	/**
	 * Indices last chosen in code; the select listeners compare against them to skip repeated
	 * selection events.
	 */
	int selectedPrefixIndex, selectedSuffixIndex, selectedStopIndex;
	private RouteInfo selectedVariant;
	/**
	 * The network's own StopPoint for the current selection; null until the first selection, which
	 * is what makes show() pick a default.
	 */
	private StopPoint selectedStop;
	
	BusOverlay(Context context, Resources resources, SubwayMapView map, ViewGroup overlay, TransitData network,
			PreferenceValue busSelectionPref) {
		this.network = network;
    	this.context = context;
    	this.resources = resources;
    	this.mapView = map;
    	this.busSelectionPref = busSelectionPref;
    	
    	handler = new BusHandler(this);
    	
    	headerView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
    			.inflate(R.layout.bus_header, overlay, false);
    	// Inflated unattached so it can be inserted at index 0, ahead of the overlay's existing
    	// children.
    	overlay.addView(headerView, 0);
    	
        prefixSpinner = (Spinner)headerView.findViewById(R.id.bus_prefix_spinner);
    	prefixAdapter = new ArrayAdapter(this.context, R.layout.stop_spinner_item);
    	prefixSpinner.setAdapter(prefixAdapter);
    	// Only the prefix list is filled here; the suffix and stop lists are filled as a selection
    	// cascades down.
    	prefixAdapter.addAll(network.busRoutes.keySet());
    	prefixSpinner.setOnItemSelectedListener(new BusPrefixSelectListener(this));
    	
    	suffixAdapter = new ArrayAdapter(this.context, R.layout.stop_spinner_item);
    	suffixSpinner = (Spinner)headerView.findViewById(R.id.bus_suffix_spinner);
    	suffixSpinner.setAdapter(suffixAdapter);
    	suffixSpinner.setOnItemSelectedListener(new BusSuffixSelectListener(this));
    	
    	routeNameView = (TextView)headerView.findViewById(R.id.bus_route_name);
    	
    	stopAdapter = new ArrayAdapter(this.context, R.layout.stop_spinner_item);
    	stopSpinner = (Spinner)headerView.findViewById(R.id.bus_stops_spinner);
    	stopSpinner.setAdapter(stopAdapter);
    	stopSpinner.setOnItemSelectedListener(new BusStopSelectListener(this));
    	
    	positionsCheckBox = (CheckBox)headerView.findViewById(R.id.show_bus_positions);
    	positionsCheckBox.setOnCheckedChangeListener(new BusPositionsCheckListener(this));

    	CheckBox allStopsCheckBox = (CheckBox)headerView.findViewById(R.id.show_all_stops);
    	allStopsCheckBox.setOnCheckedChangeListener(new AllStopsCheckListener(this));
	}
	
	/**
	 * Linear scan of every bus stop by straight-line distance; returns null for a null center or
	 * an empty stop map. The nearest == null test lets the first stop win despite the starting
	 * distance of 0.
	 */
	private StopPoint findNearestStop(Location center) {
		StopPoint nearest = null;
		if (center != null) {
			float nearestDistance = 0;
			for (StopPoint stop : network.busStopsById.values()) {
				float distance = center.distanceTo(stop.location);
				if (nearest == null || distance < nearestDistance) {
					nearest = stop;
					nearestDistance = distance;
				}
			}
		}
		return nearest;
	}
	
	void selectPrefixAt(int prefix) {
		selectPrefix(prefix, null, null);
	}
	
	private void selectSuffix(int index, StopPoint stop) {
		this.selectedSuffixIndex = index;
		// The prefix comes from the spinner's current position, so the prefix spinner must already
		// show the intended row.
		String prefix = (String)prefixAdapter.getItem(prefixSpinner.getSelectedItemPosition());
		String suffix = (String)suffixAdapter.getItem(index);
		// busRoutes maps a prefix to a map from suffix to route variant.
		selectedVariant = network.busRoutes.get(prefix).get(suffix);
		routeNameView.setText(selectedVariant.destination);
		
		drawRoutes(selectedVariant.polylines);

		stopAdapter.clear();
		for (StopPoint s : selectedVariant.stops)
			stopAdapter.add(s);
		
		// With no stop given the first stop is chosen; a given stop is looked up in the list just
		// filled from this variant.
		int selection = stop == null ? 0 : stopAdapter.getPosition(stop);
		stopSpinner.setSelection(selection);
		selectStop(selection);
	}
	
	private void selectPrefix(int index, String suffix, StopPoint stop) {
		selectedPrefixIndex = index;
		// Forced only while the spinner has no selection yet; after a user pick it already shows
		// this index.
		if (prefixSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
			prefixSpinner.setSelection(index);
		
		suffixAdapter.clear();
		String key = (String)prefixAdapter.getItem(index);
		suffixAdapter.addAll(network.busRoutes.get(key).keySet());
		// Suffixes are ordered by their numeric part, so "2" comes before "10" instead of after
		// it.
		suffixAdapter.sort(new RouteNumberComparator(this));

		int suffixIndex = suffix == null ? 0 : suffixAdapter.getPosition(suffix);
		suffixSpinner.setSelection(suffixIndex);
		selectSuffix(suffixIndex, stop);
	}
	
	/**
	 * Replaces the selection overlay with one dashed polyline per encoded string, all drawn with a
	 * single shared Paint.
	 */
	private void drawRoutes(String[] encodedRoutes) {
		mapView.clearSelectionOverlay();
		
		Collection overlays = new ArrayList();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(resources.getColor(R.color.bus_route));
		// Alpha 200 of 255 leaves the line slightly translucent.
		paint.setAlpha(200);
		
		paint.setStrokeWidth(resources.getInteger(R.integer.bus_route_stroke_width));
		// Dashes of 30 drawn and 30 skipped, starting at phase 0.
		paint.setPathEffect(new DashPathEffect(new float[] { 30, 30 }, 0));
		
		for (String encodedRoute : encodedRoutes) {
			ArrayList route = new ArrayList();
			// Fills route with the decoded points of one encoded polyline.
			PolylineDecoder.decodePolyline(encodedRoute, route);
			overlays.add(new PolylineOverlay(paint, route));
		}
		mapView.setBusOverlayItems(overlays);
	}
	
	final void selectSuffixAt(int position) {
		selectSuffix(position, null);
	}
	
	final void selectStop(int position) {
		selectedStopIndex = position;
		// The variant's stop is swapped for the network's StopPoint with the same id, which
		// supplies the position used for centering.
		StopPoint stopPoint = selectedVariant.stops.get(selectedStopIndex);
		selectedStop = network.busStopsById.get(stopPoint.id);
		
		mapView.centerMap(selectedStop.position);
		mapView.setBusRoute(selectedVariant, selectedStop);
		// Any polling for the previous stop is halted and the positions box cleared.
		stop();
	}
	
	final void notifySelectionChanged() {
		// Persisted as the three selected items' string forms joined by dots: prefix.suffix.stop.
		busSelectionPref.setValue(prefixSpinner.getSelectedItem() + "." + suffixSpinner.getSelectedItem() + "." + stopSpinner.getSelectedItem());
	}
	
	void show() {
		// The default is chosen only once; later calls just reveal the header with the earlier
		// choice.
		if (selectedStop == null) {
			// select the route of the nearest stop
			org.mapsforge.a.a.c center = mapView.getMapCenter();
			Location centerLocation = new Location("MTA");
			centerLocation.setLatitude(center.a);
			centerLocation.setLongitude(center.b_3);
			StopPoint nearestStop = findNearestStop(centerLocation);
			if (nearestStop != null) {
				// The nearest stop's first listed route decides the prefix and suffix.
				RouteInfo nearestVariant = nearestStop.routes.get(0);
				selectPrefix(prefixAdapter.getPosition(nearestVariant.prefix), nearestVariant.suffix, nearestStop);
			} else {
				selectPrefixAt(0);
			}
			// Saved here because the default was chosen in code, not through a listener that would
			// save it.
			notifySelectionChanged();
		}
		headerView.setVisibility(View.VISIBLE);
	}
	
	void hide() {
		headerView.setVisibility(View.GONE);
		// Hiding the header also ends any position polling.
		stop();
	}
	
	public void start() {
		if (!running) {
			// Fetches once right away, then run() starts the tick loop.
			FeedNetwork.fetchBusPositions(selectedVariant, handler);
			running = true;
			run();
		}
	}
	
	public void stop() {
		running = false;
		// Cancels any run() still pending from postDelayed.
		handler.removeCallbacks(this);
		// If the box was checked, clearing it fires BusPositionsCheckListener, which hides the
		// destination and calls stop() again with nothing left to cancel.
		positionsCheckBox.setChecked(false);
	}
	
	@Override
	public void run() {
		// Ticks 1 to 29 only repost; tick 30 fetches and resets the count to 0.
		if (++tickCount % 30 == 0) {
			tickCount = 0;
			PowerManager manager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			// While the screen is off the fetch is skipped, but the loop keeps ticking.
			if (manager.isScreenOn())
				FeedNetwork.fetchBusPositions(selectedVariant, handler);
		}
		// Reposting keeps the one-second loop alive until stop() removes it.
		handler.postDelayed(this, 1000);
	}
}
