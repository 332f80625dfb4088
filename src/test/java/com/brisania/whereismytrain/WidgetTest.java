/*
 * Robolectric tests of the home-screen widget, which is created through ShadowAppWidgetManager
 * while the server started by startServer runs. Each widget keeps its settings in its own
 * SharedPreferences file, named from its id. The widget is updated by a one-minute repeating
 * alarm, by WidgetConfigure's OK button and by WidgetUpdater.updateWidgets. Each update rebuilds a
 * flipper of station pages from the stop string, opacity and flip interval. The tests also check
 * the configure screen's editing, saving and cancelling, and that closest-station entries need
 * both the location permission and a last known network location.
 */
package com.brisania.whereismytrain;

import static com.brisania.whereismytrain.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    private SharedPreferences prefs(int widgetId) {
        return context.getSharedPreferences(WhereIsMyTrainApp.widgetPrefsName(widgetId), Context.MODE_PRIVATE);
    }

    /** The titles of the widget's station pages. */
    private List<String> pages(int widgetId) {
        // getViewFor gives the inflated widget root, a flipper with one child page per station
        // direction.
        ViewGroup flipper = (ViewGroup) widgets.getViewFor(widgetId);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < flipper.getChildCount(); i++)
            titles.add(((TextView) flipper.getChildAt(i).findViewById(R.id.eta_title_text)).getText().toString());
        return titles;
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling runs the main looper's posted work, so the spinner's selection listener has
        // reacted before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmShowsConfiguredStationsArrivalsWithOpacityAndInterval() {
        startServer();
        int id = widgets.createWidget(Receiver.class, R.layout.widget_parent);
        // Each of the two entries in this stop string yields one page: the two directions of Times
        // Sq.
        prefs(id).edit().putString(context.getString(R.string.prefs_track_stops), "20,21")
                .putInt(context.getString(R.string.prefs_opacity), 128)
                .putInt(context.getString(R.string.prefs_flip_interval), 5000).commit();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The update alarm repeats every 60000 ms. Firing it and then idling runs one full widget
        // update.
        assertEquals(60000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Times Sq - 42 St Uptown", "Times Sq - 42 St Downtown"), pages(id));
        ViewFlipper flipper = (ViewFlipper) widgets.getViewFor(id);
        assertEquals(5000, (int) ReflectionHelpers.getField(flipper, "mFlipInterval"));
        for (int i = 0; i < 2; i++) {
            // The saved opacity 128 becomes the alpha of every page's background.
            assertEquals(128, ((ColorDrawable) flipper.getChildAt(i).getBackground()).getAlpha());
            ViewGroup etas = (ViewGroup) flipper.getChildAt(i).findViewById(R.id.etas_layout);
            assertEquals(3, etas.getChildCount());
            for (int j = 0; j < 3; j++)
                assertTrue(((TextView) etas.getChildAt(j).findViewById(R.id.widget_eta_text)).getText().toString().matches("\\d+"));
        }
    }

    @Test
    public void configureAddsRemovesStationsAndOkSavesAndUpdatesCancelLeavesUnset() {
        startServer();
        int id = widgets.createWidget(Receiver.class, R.layout.widget_parent);
        WidgetConfigure configure = Robolectric.buildActivity(WidgetConfigure.class,
                new Intent(context, WidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();

        configure.findViewById(R.id.add_station).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog adder = ShadowDialog.getLatestDialog();
        Spinner routes = (Spinner) adder.findViewById(R.id.routes_spinner);
        Spinner stops = (Spinner) adder.findViewById(R.id.stops_spinner);
        // a stop picked on route 1 first: the route change starts the stop picker over
        for (String line : new String[] {"1", "A"}) {
            for (int i = 0; i < routes.getCount(); i++)
                if (((RouteBadge) routes.getItemAtPosition(i)).lineCode.equals(line)) select(routes, i);
            assertEquals(0, stops.getSelectedItemPosition());
            select(stops, 2);
        }
        assertEquals("42 St - Port Authority Bus Terminal", stops.getSelectedItem());
        adder.findViewById(R.id.station_adder_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adder.isShowing());

        ViewGroup list = (ViewGroup) configure.findViewById(R.id.stops_tracked_parent);
        // Adding one station adds two rows, its Uptown and Downtown directions. In each row, child
        // 0 is the remove control and child 1 is the label.
        assertEquals(2, list.getChildCount());
        ViewGroup downtown = (ViewGroup) list.getChildAt(1);
        assertEquals("42 St - Port Authority Bus Terminal Downtown", ((TextView) downtown.getChildAt(1)).getText().toString());
        downtown.getChildAt(0).performClick();
        assertEquals(1, list.getChildCount());

        // Choosing position 1 here is what puts the ":2" entry into the saved string below.
        select((Spinner) configure.findViewById(R.id.closest_spinner), 1);
        ((SeekBar) configure.findViewById(R.id.opacity_seekbar)).setProgress(102);
        // 40% matches 102 out of 255, the alpha range used for the page background in the first
        // test.
        assertEquals("Opacity: 40%", ((TextView) configure.findViewById(R.id.opacity_text)).getText().toString());
        ((SeekBar) configure.findViewById(R.id.flip_interval_seekbar)).setProgress(50);
        // Progress 50 is saved as 5000 ms and shown as 5.0 seconds, so each step is 100 ms.
        assertEquals("Flip every 5.0 seconds", ((TextView) configure.findViewById(R.id.flip_interval_text)).getText().toString());

        // OK saves all three settings, returns RESULT_OK with the widget id, finishes and updates
        // the widget at once. The ":2" entry adds no page because this test grants no location
        // permission, as the last test shows for ":1".
        configure.findViewById(R.id.station_adder_ok).performClick();
        assertEquals("22,:2", prefs(id).getString(context.getString(R.string.prefs_track_stops), null));
        assertEquals(102, prefs(id).getInt(context.getString(R.string.prefs_opacity), 0));
        assertEquals(5000, prefs(id).getInt(context.getString(R.string.prefs_flip_interval), 0));
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(configure.isFinishing());
        assertEquals(List.of("42 St - Port Authority Bus Terminal Uptown"), pages(id));

        int other = widgets.createWidget(Receiver.class, R.layout.widget_parent);
        WidgetConfigure cancelled = Robolectric.buildActivity(WidgetConfigure.class,
                new Intent(context, WidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, other)).setup().get();
        cancelled.findViewById(R.id.station_adder_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
        // Cancelling writes nothing, so this widget's prefs file stays empty.
        assertTrue(prefs(other).getAll().isEmpty());
    }

    @Test
    public void stopStringClosestStationsNeedPermissionAndNetworkLocation() {
        startServer();
        int id = widgets.createWidget(Receiver.class, R.layout.widget_parent);
        // The widget gets a fixed stop, 25, plus a ":1" closest-station entry. The network
        // provider's last known location is set at Times Sq.
        prefs(id).edit().putString(context.getString(R.string.prefs_track_stops), "25,:1").commit();
        Location timesSq = new Location(LocationManager.NETWORK_PROVIDER);
        timesSq.setLatitude(40.75529);
        timesSq.setLongitude(-73.987495);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, timesSq);

        // without the location permission ":1" adds nothing
        WidgetUpdater.updateWidgets(context);
        assertEquals(List.of("Grand Central - 42 St Downtown"), pages(id));

        // with it: the closest station (Times Sq, not Bryant Pk next) and its connected one, both ways, by platform
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WidgetUpdater.updateWidgets(context);
        // The closest stations come first, ahead of the fixed stop 25, even though ":1" follows it
        // in the stop string.
        assertEquals(List.of("Times Sq - 42 St Uptown", "Times Sq - 42 St Downtown",
                "42 St - Port Authority Bus Terminal Uptown", "42 St - Port Authority Bus Terminal Downtown",
                "Grand Central - 42 St Downtown"), pages(id));
    }
}
