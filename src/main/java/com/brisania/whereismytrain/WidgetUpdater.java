/*
 * Rebuilds every widget registered to Receiver. It loads transit data and cached schedules, and
 * builds a flipper of per-stop views for each widget from that widget's own preferences. It then
 * refreshes all stations and pushes the views. Widgets whose preferences yield no stops are left
 * untouched. scheduleUpdates sets a repeating alarm that sends the POSITION_UPDATE broadcast to
 * Receiver.
 */
package com.brisania.whereismytrain;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.brisania.whereismytrain.feed.TripSchedule;

public class WidgetUpdater {
	public static void updateWidgets(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null)
			return;
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(appContext);
		if (widgetManager == null)
			return;

		int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(appContext, Receiver.class));
		if (widgetIds == null || widgetIds.length <= 0)
			return;

		Log.d("WIMT", "Updating widget");

		Map<Integer, RemoteViews> allViews = new HashMap<>();

		TransitData data = new TransitData(context, true, null);
		FeedNetwork.startFeedDownload(context);
		// Sized to match routeBadges and filled from cache before PeriodicRefresher.updateAll uses
		// it.
		TripSchedule[] schedules = new TripSchedule[data.routeBadges.length];
		ScheduleLoader.applyCachedRoutes(context, schedules);

		for (int widgetId : widgetIds) {
			SharedPreferences prefs = context.getSharedPreferences(WhereIsMyTrainApp.widgetPrefsName(widgetId), Context.MODE_PRIVATE);

			int opacity = prefs.getInt(context.getString(R.string.prefs_opacity), 204);
			int interval = prefs.getInt(context.getString(R.string.prefs_flip_interval), 3000);
			// Comma-separated. ":N" means the N nearest stations and anything else is an index
			// into data.platforms, so ":2,15" adds the nearby stations plus platforms[15].
			String stopString = prefs.getString(context.getString(R.string.prefs_track_stops), "");

			// A sorted set, which also removes duplicates
			Set<StationEntry> stops = new TreeSet<>();
			if (stopString.length() > 0) {
				String[] stopList = stopString.split(",");
				for (String s : stopList) {
					if (s.charAt(0) == ':') {
						addNearbyStops(context, Integer.parseInt(s.substring(1)), data, stops);
					} else {
						int stop = Integer.parseInt(s);
						stops.add(data.platforms[stop]);
					}
				}
			}

			if (!stops.isEmpty()) {
				String packageName = context.getPackageName();
				RemoteViews views = new RemoteViews(packageName, R.layout.widget_parent);
				views.removeAllViews(R.id.widget_flipper);
				allViews.put(widgetId, views);
				views.setInt(R.id.widget_flipper, "setFlipInterval", interval);

				for (StationEntry stopEntry : stops) {
					RemoteViews innerViews = new RemoteViews(packageName, R.layout.widget_child);
					Intent intent = new Intent(context, SubwayMapView.class);
					// Every child uses request code 0 and the same intent, so all share one
					// PendingIntent that opens SubwayMapView.
					PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
					// Opacity becomes the alpha over white: 204 gives 0xCCFFFFFF, about 80 percent
					// opaque.
					innerViews.setInt(R.id.widget_parent, "setBackgroundColor", (opacity << 24) + 0xffffff);
					innerViews.setOnClickPendingIntent(R.id.widget_parent, pending);
					views.addView(R.id.widget_flipper, innerViews);
					stopEntry.station.attachWidgetView(context, innerViews, stopEntry.uptown);
				}
			}
		}

		// Runs only after every widget's views have been attached to their stations.
		PeriodicRefresher.updateAll(data, schedules);

		for (Station station : data.stations) {
			station.updateWidgets();
		}

		for (int widgetId : widgetIds) {
			RemoteViews views = allViews.get(widgetId);
			// Widgets without stops have no views and are not updated.
			if (views != null) {
				widgetManager.updateAppWidget(widgetId, views);
			}
		}
	}

	// Adds both directions of the closest stations, and of the stations linked to them
	private static void addNearbyStops(Context context, int count, TransitData data, Set<StationEntry> stops) {
		LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

		// From Android M, location needs a runtime grant; either fine or coarse permission is
		// enough, otherwise nothing is added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				return;

		// Only the network provider's last fix is used; a null fix adds nothing.
		Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			TreeSet<Station> nearest = new TreeSet<>(new DistanceComparator());
			for (Station station : data.stations) {
				station.updateDistance(location);
				nearest.add(station);
				// Trims the farthest after each add, keeping the count closest seen so far; a
				// count of 0 leaves the set empty.
				while (nearest.size() > count) {
					nearest.pollLast();
				}
			}
			for (Station station : nearest) {
				stops.add(station.uptownEntry);
				stops.add(station.downtownEntry);
				if (station.connectedStations != null) {
					for (Station linked : station.connectedStations) {
						stops.add(linked.uptownEntry);
						stops.add(linked.downtownEntry);
					}
				}
			}
		}
	}

	public static void scheduleUpdates(Context context, boolean first)
	{
		Intent intent = new Intent("com.brisania.whereismytrain.POSITION_UPDATE", null, context, Receiver.class);
		// Unless first is set, an existing matching PendingIntent means the alarm is already set,
		// so nothing is rescheduled.
		if (!first && PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null)
			return;

		AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent. The alarm repeats about every 60
		// seconds and starts at once, since elapsed time is already past 0. ELAPSED_REALTIME does
		// not wake the device.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 0, 60000, pending);
	}
}
