/*
 * Polls arrivals for one stop and shows them in a dialog. start fetches at once and begins a
 * once-a-second run loop on a TripHandler, and every 30th tick refetches while the screen is on.
 * TripHandler sends the first response to showDialog and later ones to updateEtas. DestinationView
 * reads this object's dialog and flipper, so showDialog must set both before any update. stop ends
 * the loop and dismisses the dialog.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.brisania.whereismytrain.feed.RouteGroup;
import com.brisania.whereismytrain.feed.ScheduleResponse;

public class BusTracker implements Runnable {
	Context context;
	TripListener listener;

	private SubwayMapView mapView;
	private Handler handler = new TripHandler(this);
	private StopPoint stop;
	/**
	 * Keyed by route id: each new id adds one DestinationView page, and later responses refill
	 * that same page.
	 */
	private Map etaMap;
	private boolean polling;
	private int counter;
	private BooleanPref autoFlipPref;

	Dialog dialog;
	RouteFlipper flipper;

	private TextView ageView;
	long lastUpdate;

	BusTracker(Context context, SubwayMapView mapView, StopPoint stop, BooleanPref autoFlipPref)
	{
		this.context = context;
		this.stop = stop;
		this.mapView = mapView;
		counter = 0;
		etaMap = new HashMap();
		ageView = null;
		this.autoFlipPref = autoFlipPref;
	}

	final void updateEtas(ScheduleResponse response)
	{
		for (RouteGroup route : response.trips) {
			DestinationView destView = (DestinationView)etaMap.get(route.id);
			if (destView == null) {
				destView = new DestinationView(this, route.name, route.id);
				etaMap.put(route.id, destView);
			}

			destView.clearEtas();

			// At most the first three arrivals of each route are shown.
			for (int i = 0; i < 3 && i < route.stops.length; ++i) {
				destView.addEta(route.stops[i].eta, route.stops[i].stopsAway);
			}
		}
	}

	final void showDialog(ScheduleResponse response)
	{
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.bus_tracker_dialog);
		dialog.setTitle(response.stopName);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		flipper = new RouteFlipper(context, (FrameLayout)dialog.findViewById(R.id.route_flipper_parent), autoFlipPref);

		ageView = (TextView)dialog.findViewById(R.id.bus_tracker_age);

		View close = dialog.findViewById(R.id.bus_tracker_dismiss);
		close.setOnClickListener(new DismissListener(this));

		updateEtas(response);

		mapView.showDialogOnce(dialog);
	}

	private void updateAgeText()
	{
		if (ageView != null) {
			// Integer division truncates, so 4500 ms since lastUpdate shows "Updated 4 seconds
			// ago".
			ageView.setText("Updated " + (SystemClock.elapsedRealtime() - lastUpdate) / 1000 + " seconds ago");
		}
	}

	public void start()
	{
		// Keeps a second start from launching another run loop, which would double the tick rate.
		if (polling)
			return;
		FeedNetwork.fetchStopArrivals(stop.id, stop.routes, handler);
		polling = true;
		run();
	}

	boolean isPolling()
	{
		return polling;
	}

	public void stop()
	{
		polling = false;

		if (dialog != null) {
			dialog.dismiss();
		}
		// Without this, the posted run would keep rescheduling itself.
		handler.removeCallbacks(this);
	}

	@Override
	public void run()
	{
		updateAgeText();

		// Every 30 ticks, fetch new arrivals if the screen is on
		if (++counter % 30 == 0) {
			// Resetting keeps counter small. The call from start makes it 1, so the first refetch
			// comes on the 30th call, about 29 seconds later.
			counter = 0;
			// isInteractive exists from API 20; older releases use isScreenOn.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				if (((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isInteractive())
					FeedNetwork.fetchStopArrivals(stop.id, stop.routes, handler);
			} else {
				if (((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isScreenOn())
					FeedNetwork.fetchStopArrivals(stop.id, stop.routes, handler);
			}
		}

		handler.postDelayed(this, 1000);
	}
}
