/*
 * Drives the main map screen end to end under Robolectric: the startup load, the floating panel's
 * pages of closest stations and arrivals, the live feed download, the settings drawer and the
 * map's touch gestures. Time is moved with runFor and pending work is waited on with await;
 * firstArrival and the live-feed loop alternate the two until the expected view is filled. Touches
 * are built either by touch, for one-finger taps and drags, or by twoFingers, which assembles a
 * pinch from raw MotionEvents. stationMarkers counts the StationOverlay entries in the map's
 * overlays to tell whether markers are shown.
 */
package com.brisania.whereismytrain;

import static com.brisania.whereismytrain.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.android.maps.g;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static int stationMarkers(SubwayMapView app) {
        int count = 0;
        for (Object overlay : app.mapView.overlays)
            if (overlay instanceof StationOverlay) count++;
        return count;
    }

    /** The first page's uptown arrivals, once the refresher has put them there. */
    private static TextView firstArrival(SubwayMapView app) {
        ViewFlipper pages = (ViewFlipper) app.floatingPanel.findViewById(R.id.routes_eta_flipper);
        // Allows up to 30 rounds of 10 s, 300 s of clock in all, before giving up. The eta view is
        // looked up again each round, since it is absent until arrivals are filled in.
        for (int i = 0; i < 30; i++) {
            TextView eta = (TextView) pages.getChildAt(0).findViewById(R.id.eta_text);
            if (eta != null) return eta;
            runFor(Duration.ofSeconds(10));
            await(() -> true);
        }
        throw new AssertionError("no arrivals");
    }

    @Test
    public void startLoadsStationsMarkersAndBusRoutes() {
        SubwayMapView app = startApp();
        // 45 stations load, and one marker per station is on the map at the starting zoom.
        assertEquals(45, app.transitData.stations.length);
        assertEquals(25, app.transitData.routeBadgesById.size());
        assertEquals(45, stationMarkers(app));
        assertTrue(app.transitData.isLoaded());
        assertNotNull(app.floatingPanel.findViewById(R.id.bus_prefix_spinner));
    }

    @Test
    public void headerShowsClosestStationsWithTimetableArrivalsAndFlips() {
        SubwayMapView app = startApp();
        ViewFlipper pages = (ViewFlipper) app.floatingPanel.findViewById(R.id.routes_eta_flipper);
        assertEquals(1, pages.getChildCount());
        assertEquals("Arriving at Times Sq - 42 St",
                ((TextView) pages.getChildAt(0).findViewById(R.id.current_stop)).getText().toString());
        // Timetable arrivals read as a number followed by sec or min, such as "3 min". Without a
        // live feed, the live indicator stays hidden.
        assertTrue(firstArrival(app).getText().toString().matches("\\d+ (sec|min)"));
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.eta_live_indicator).getVisibility());

        Spinner closest = (Spinner) app.findViewById(R.id.track_closest_spinner);
        // Spinner index 2 gives three pages, and index 3, further down, gives none.
        closest.setSelection(2);
        await(() -> pages.getChildCount() == 3);

        app.floatingPanel.findViewById(R.id.go_forward).performClick();
        // Forward goes from page 0 to page 1, and a swipe from x 50 to 150 goes back to 0.
        // Backward from page 0 wraps to the last page, 2.
        assertEquals(1, pages.getDisplayedChild());
        touch(pages, 50, 40, 150, 40);
        assertEquals(0, pages.getDisplayedChild());
        app.floatingPanel.findViewById(R.id.go_backward).performClick();
        assertEquals(2, pages.getDisplayedChild());

        TextView flipToggle = (TextView) app.floatingPanel.findViewById(R.id.more_routes_text_bar);
        assertEquals(app.getString(R.string.auto_flip), flipToggle.getText().toString());
        // In auto mode, 6 s of clock advance the flipper from page 2, wrapping to page 0. After
        // switching to manual, 12 s leave it where it is.
        runFor(Duration.ofSeconds(6));
        assertEquals(0, pages.getDisplayedChild());
        flipToggle.performClick();
        assertEquals(app.getString(R.string.manual_flip), flipToggle.getText().toString());
        runFor(Duration.ofSeconds(12));
        assertEquals(0, pages.getDisplayedChild());

        closest.setSelection(3);
        await(() -> pages.getChildCount() == 0);
    }

    @Test
    public void liveFeedIsDownloadedAndShown() {
        startServer();
        SubwayMapView app = startApp();
        File feed = WhereIsMyTrainApp.getFeedFile(app);
        await(() -> feed.length() > 0);
        View live = ((ViewFlipper) app.floatingPanel.findViewById(R.id.routes_eta_flipper))
                .getChildAt(0).findViewById(R.id.eta_live_indicator);
        for (int i = 0; i < 6 && live.getVisibility() != View.VISIBLE; i++) {
            runFor(Duration.ofSeconds(10));
            await(() -> true);
        }
        assertEquals(View.VISIBLE, live.getVisibility());

        // again every five minutes while shown
        feed.delete();
        // Deleting the file and zeroing the recorded download time before each check means only a
        // fresh download can refill the file.
        FeedNetwork.lastDownloadTime = 0;
        // Five minutes of clock with the screen shown must trigger another download.
        runFor(Duration.ofMinutes(5));
        await(() -> feed.length() > 0);

        // and on the alarm
        feed.delete();
        FeedNetwork.lastDownloadTime = 0;
        // The broadcast with the realtime-download action must also trigger a download, without
        // any clock advance.
        new Receiver().onReceive(app, new Intent("com.brisania.whereismytrain.REALTIME_DOWNLOAD"));
        await(() -> feed.length() > 0);
    }

    @Test
    public void settingsDrawerTogglesAndScrollsAboveTheBottomBar() {
        SubwayMapView app = startApp();
        // Three tracked stations make the drawer's content taller than the drawer itself.
        for (String name : new String[] {"Times Sq - 42 St", "14 St - Union Sq", "Grand Central - 42 St"})
            app.trackStop(station(app.transitData, name));
        ScrollView drawer = (ScrollView) app.findViewById(R.id.settings_drawer);
        app.findViewById(R.id.settings_button).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());

        // with three stations it overflows: scrolled to, the adder and the third remove button take taps
        runFor(Duration.ofMillis(100));
        assertTrue(drawer.canScrollVertically(1));
        tapInDrawer(app, drawer, app.findViewById(R.id.add_tracked_station));
        Dialog adder = ShadowDialog.getLatestDialog();
        assertTrue(adder.isShowing());
        adder.dismiss();
        runFor(Duration.ofMillis(100));
        // Child 2 of the tracked list is the third station's row, and its child 0 is tapped as
        // that row's remove button. The tap must untrack Grand Central.
        tapInDrawer(app, drawer, ((ViewGroup) ((ViewGroup) app.findViewById(R.id.tracked_stops_parent)).getChildAt(2)).getChildAt(0));
        assertFalse(app.isTracked(station(app.transitData, "Grand Central - 42 St")));

        app.findViewById(R.id.settings_button).performClick();
        assertEquals(View.GONE, drawer.getVisibility());
    }

    /** Scrolls the drawer to the view and taps it where the drawer shows it, as a finger on the screen would. */
    private static void tapInDrawer(SubwayMapView app, ScrollView drawer, View view) {
        int[] drawerAt = new int[2];
        int[] viewAt = new int[2];
        drawer.getLocationInWindow(drawerAt);
        view.getLocationInWindow(viewAt);
        // Scrolls by the view's offset from the drawer's top so the view's top lines up with it.
        // For example, a drawer at y 400, a view at y 700 and scrollY 0 give scrollY 300; the
        // view's window position is then read again.
        drawer.scrollTo(0, drawer.getScrollY() + viewAt[1] - drawerAt[1]);
        view.getLocationInWindow(viewAt);
        // The tap goes to the decor view, so it passes through the whole window's hit testing. It
        // lands at half of the smaller of the view and drawer heights, which keeps it inside the
        // drawer for a view taller than the drawer.
        touch(app.getWindow().getDecorView(), viewAt[0] + view.getWidth() / 2,
                viewAt[1] + Math.min(view.getHeight(), drawer.getHeight()) / 2);
        runFor(Duration.ofMillis(100));
    }

    /**
     * Builds a pinch centred at (160, 300): the first finger goes down at 160 − spreadFrom, the
     * second joins as pointer index 1 at 160 + spreadFrom, four moves spread linearly, then both
     * fingers lift. Move times use duration × step / 6, so the last move is at two thirds of the
     * duration and the pointer-up at the full duration. With duration 1000 and a spread from 86 to
     * 160, the moves sit at 104.5, 123, 141.5 and 160 px, at +176, +343, +510 and +676 ms.
     */
    private static void twoFingers(View map, long duration, float spreadFrom, float spreadTo) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 160 - spreadFrom, 300));
        map.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160 - spreadFrom, 300, 160 + spreadFrom, 300));
        for (int step = 1; step <= 4; step++) {
            float spread = spreadFrom + (spreadTo - spreadFrom) * step / 4;
            map.dispatchTouchEvent(fingers(t, t + 10 + duration * step / 6, MotionEvent.ACTION_MOVE, 160 - spread, 300, 160 + spread, 300));
        }
        map.dispatchTouchEvent(fingers(t, t + 10 + duration, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160 - spreadTo, 300, 160 + spreadTo, 300));
        map.dispatchTouchEvent(fingers(t, t + 20 + duration, MotionEvent.ACTION_UP, 160 - spreadTo, 300));
    }

    @Test
    public void mapGesturesPanAndZoom() {
        SubwayMapView app = startApp();
        g position = app.mapView.getMapViewPosition();
        double latitude = position.getCenter().a;
        // A downward drag must increase the centre's a value.
        touch(app.mapView, 160, 200, 160, 260, 160, 320);
        assertTrue(position.getCenter().a > latitude);

        touch(app.mapView, 200, 300);
        // A double tap zooms in to level 16.
        touch(app.mapView, 200, 300);
        assertEquals(16, position.getZoomLevel());

        // A quick two-finger tap with no spread zooms out one level, to 15. A slow spread from 172
        // px to 320 px apart zooms back in to 16.
        twoFingers(app.mapView, 50, 100, 100);
        assertEquals(15, position.getZoomLevel());

        twoFingers(app.mapView, 1000, 86, 160);
        assertEquals(16, position.getZoomLevel());

        twoFingers(app.mapView, 50, 100, 100);
        twoFingers(app.mapView, 50, 100, 100);
        // Two more taps reach level 14 with all 45 markers still shown; two further taps reach
        // level 12, where none remain.
        assertEquals(45, stationMarkers(app));
        twoFingers(app.mapView, 50, 100, 100);
        twoFingers(app.mapView, 50, 100, 100);
        assertEquals(12, position.getZoomLevel());
        assertEquals(0, stationMarkers(app));
    }
}
