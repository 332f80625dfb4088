/*
 * Robolectric tests of four rules. The first checks the NYC boundary on four known points and the
 * polyline decoder on one encoded line. The second checks which schedule asset ScheduleLoader
 * picks as current and next for a weekday and time of day, including the rollover into the next
 * day. The last two check how a Station renders its arrivals, in the app and in the widget. The
 * clock is moved by swapping the JVM's default time zone, which the schedule test puts back when
 * it ends.
 */
package com.brisania.whereismytrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brisania.whereismytrain.feed.StopTime;
import com.brisania.whereismytrain.feed.TripSchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules: NYC boundary, polylines, schedule files and midnight, the arrivals list. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nycBoundaryAndPolylineDecoding() {
        assertTrue(inside(40.7580, -73.9855));   // Times Square
        assertTrue(inside(40.6413, -73.7781));   // JFK, Queens
        assertFalse(inside(40.7357, -74.1724));  // Newark
        assertFalse(inside(40.7062, -73.6187));  // Hempstead, Long Island
        List<org.mapsforge.a.a.c> points = new ArrayList<>();
        // The decoder appends its points to the given list; the mapsforge point keeps latitude in
        // a and longitude in b_3, and both are compared to within 1e-9.
        PolylineDecoder.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@", points);
        double[] expected = {38.5, -120.2, 40.7, -120.95, 43.252, -126.453};
        assertEquals(3, points.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[2 * i], points.get(i).a, 1e-9);
            assertEquals(expected[2 * i + 1], points.get(i).b_3, 1e-9);
        }
    }

    @Test
    public void scheduleFileByDayAndHourAndMidnightRollover() {
        // clock() replaces the JVM-wide default zone, so without this restore the shifted clock
        // would leak into whatever test runs next.
        TimeZone saved = TimeZone.getDefault();
        try {
            // 37800 s is 10.5 h. The current file is then the _43200 one and the next is _50400,
            // and the two offsets returned match those names.
            clock(Calendar.WEDNESDAY, 37800);  // 10:30
            assertSchedules("WKD_43200", "WKD_50400");
            assertEquals(43200, ScheduleLoader.getCurrentOffset());
            assertEquals(50400, ScheduleLoader.getNextOffset());
            clock(Calendar.SATURDAY, 37800);
            assertSchedules("SAT_43200", "SAT_50400");
            // At 81000 s (22:30) the current file is the day's _86400 and the next is the
            // following day's _7200. Friday leads to SAT, Saturday to SUN and Sunday back to WKD.
            clock(Calendar.FRIDAY, 81000);     // 22:30
            assertSchedules("WKD_86400", "SAT_7200");
            clock(Calendar.SATURDAY, 81000);
            assertSchedules("SAT_86400", "SUN_7200");
            clock(Calendar.SUNDAY, 81000);
            assertSchedules("SUN_86400", "WKD_7200");
            assertEquals(86400, ScheduleLoader.getCurrentOffset());
            assertEquals(7200, ScheduleLoader.getNextOffset());

            clock(Calendar.WEDNESDAY, 85800);  // 23:50
            TransitData data = new TransitData(context, false, null);
            Station station = AppTestSupport.station(data, "Times Sq - 42 St");
            LinearLayout etas = new LinearLayout(context);
            station.attachEtaView(context, etas, new TextView(context), true);
            TripSchedule trip = new TripSchedule();
            trip.order = data.routeBadgesById.get("1").order;
            // 23:55 today, 00:10 tomorrow, 01:01:40 (not below 3600: today, gone)
            trip.stopTimes = new StopTime[] {stop(station, 86100), stop(station, 600), stop(station, 3700)};
            data.currentSchedules.add(trip);
            // The second argument is a fresh array holding one null slot per route badge.
            PeriodicRefresher.updateAll(data, new TripSchedule[data.routeBadges.length]);
            station.renderEtas();
            assertEquals(List.of("5 min", "20 min"), texts(etas));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void etaDisplaySortsKeepsEightAndShowsLive() {
        TransitData data = new TransitData(context, false, null);
        Station station = AppTestSupport.station(data, "Times Sq - 42 St");
        LinearLayout etas = new LinearLayout(context);
        TextView live = new TextView(context);
        station.attachEtaView(context, etas, live, true);
        RouteBadge route = data.routeBadgesById.get("1");
        // With the two added below, the eight kept are 30, 45, 59, 60, 61, 125, 300 and 600 s.
        // Under 60 s they show as seconds, so 60 and 61 both read "1 min" and 125 reads "2 min".
        for (int secs : new int[] {300, 45, 900, 60, 600, 59, 125, 61})
            arrive(station, route, secs, false);
        arrive(station, route, 1200, false);  // later than the eight: left out
        arrive(station, route, 30, true);     // earlier: the 900 goes
        station.renderEtas();
        assertEquals(List.of("30 sec", "45 sec", "59 sec", "1 min", "1 min", "2 min", "5 min", "10 min"), texts(etas));
        // The earliest arrival shown here (30 s) is live and the indicator is visible.
        assertEquals(View.VISIBLE, live.getVisibility());

        // Only these two are shown after the next render, so arrivals added before the last
        // renderEtas are not carried over. Rounding gives 200 s → 3.33 → 3 and 400 s → 6.67 → 7.
        // The earliest (200 s) is not live and the indicator is hidden, even though the 400 s one
        // is live.
        arrive(station, route, 400, true);
        arrive(station, route, 200, false);
        station.renderEtas();
        assertEquals(List.of("3 min", "7 min"), texts(etas));   // minutes rounded
        assertEquals(View.GONE, live.getVisibility());

        // No arrivals were added since the last render, so a single placeholder text is shown in
        // place of rows.
        station.renderEtas();
        assertEquals(List.of("No timing available"), texts(etas));

        // the widget counts minutes up: 90 s is 2
        RemoteViews page = new RemoteViews(context.getPackageName(), R.layout.widget_child);
        Station grandCentral = AppTestSupport.station(data, "Grand Central - 42 St");
        grandCentral.attachWidgetView(context, page, true);
        arrive(grandCentral, route, 90, false);
        grandCentral.updateWidgets();
        // apply() inflates the RemoteViews so the widget's ETA text can be read like a normal
        // view.
        assertEquals("2", ((TextView) page.apply(context, null).findViewById(R.id.widget_eta_text)).getText().toString());
    }

    private static boolean inside(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return NycBoundary.isInsideNyc(location);
    }

    /** Makes the local clock read the given weekday and second of the day (this week, UTC date). */
    private static void clock(int dayOfWeek, int secondOfDay) {
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.setTimeInMillis(now - now % 86400000L);
        day.add(Calendar.DAY_OF_MONTH, dayOfWeek - day.get(Calendar.DAY_OF_WEEK));
        long local = day.getTimeInMillis() + secondOfDay * 1000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (local - now), "test"));
    }

    /** The current and the next schedule files loaded are the named ones. */
    private void assertSchedules(String current, String next) {
        AssetManager assets = context.getAssets();
        // Pass 0 loads the current set and pass 1, with the flag set, loads the next set. Each is
        // compared with the named asset read directly from schedules/.
        for (int n = 0; n < 2; n++) {
            String name = n == 0 ? current : next;
            List<TripSchedule> loaded = new ArrayList<>();
            ScheduleLoader.loadAssetSchedules(loaded, assets, n == 1);
            TripSchedule[] expected = ScheduleLoader.loadAssetSchedule(assets, "schedules/" + name + ".pbf").trips;
            assertTrue("not loaded: " + name, times(List.of(expected)).equals(times(loaded)));
        }
    }

    /** The stop times of the routes' trips (the feed classes have no equals). */
    private static String times(List<TripSchedule> trips) {
        StringBuilder text = new StringBuilder();
        for (TripSchedule trip : trips) {
            text.append('\n').append(trip.order).append(':');
            for (StopTime stop : trip.stopTimes)
                text.append(' ').append(stop.trip).append('/').append(stop.platform).append('/').append(stop.secondOfDay);
        }
        return text.toString();
    }

    private static StopTime stop(Station station, int secondOfDay) {
        StopTime stop = new StopTime();
        // Every stop is on the station's uptown platform, and the trip id is the stop's second, so
        // each time is its own trip.
        stop.platform = station.uptownEntry.sortKey;
        stop.secondOfDay = secondOfDay;
        stop.trip = secondOfDay;
        return stop;
    }

    private static void arrive(Station station, RouteBadge route, int secs, boolean live) {
        station.addArrival(new ArrivalAlert(secs, route, station.uptownEntry, secs, live), secs);
    }

    private static List<String> texts(ViewGroup etas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < etas.getChildCount(); i++) {
            View child = etas.getChildAt(i);
            // Arrival rows hold their text in an eta_text child, while the placeholder is itself a
            // TextView.
            View text = child instanceof TextView ? child : child.findViewById(R.id.eta_text);
            texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }
}
