/*
 * Robolectric tests of bus mode against a local feed server that serves the app's assets. They
 * cover switching modes, picking routes and stops, bus positions, stop arrival popups, a failing
 * network, and route name parsing. Each scenario starts through busMode, which starts the server,
 * launches the main screen and presses the transit toggle. Helpers read the map's overlays by
 * class, the spinners' selections and the saved "bus_selection" preference. The expected names,
 * counts and coordinates come from the served asset data.
 */
package com.brisania.whereismytrain;

import static com.brisania.whereismytrain.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisania.whereismytrain.feed.RouteDetails;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BusTest {

    private static SubwayMapView busMode() {
        startServer();
        SubwayMapView app = startApp();
        app.findViewById(R.id.transit_toggle).performClick();
        // Runs the work posted by the toggle so the bus panel is filled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    private static <T> List<T> overlays(SubwayMapView app, Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Object overlay : app.mapView.overlays)
            if (kind.isInstance(overlay)) found.add(kind.cast(overlay));
        return found;
    }

    /**
     * String.valueOf turns an empty selection into "null" rather than throwing.
     */
    private static String selected(SubwayMapView app, int spinner) {
        return String.valueOf(((Spinner) app.findViewById(spinner)).getSelectedItem());
    }

    private static String savedSelection(SubwayMapView app) {
        return app.getSharedPreferences("APP", 0).getString("bus_selection", null);
    }

    /** Taps the map at the stop's marker. */
    private static void tapStop(SubwayMapView app, String id) {
        // Projects the stop's position to a map pixel and sends one finger down and up there.
        Point pixel = app.mapView.getProjection().a(app.transitData.busStopsById.get(id).position, null);
        touch(app.mapView, pixel.x, pixel.y);
    }

    @Test
    public void toggleShowsNearestStopsRouteDashedWithMarkersAndSavesSelection() {
        SubwayMapView app = busMode();
        assertEquals("M", selected(app, R.id.bus_prefix_spinner));
        assertEquals("42", selected(app, R.id.bus_suffix_spinner));
        assertEquals("7 Av/W 42 St", selected(app, R.id.bus_stops_spinner));
        assertEquals("Pier 83 W 42 St", ((TextView) app.findViewById(R.id.bus_route_name)).getText().toString());
        assertEquals(40.7562, app.getMapCenter().a, 1e-5);
        // Bus mode has removed the station markers, and the route line is drawn dashed; its
        // private paint is read by reflection.
        assertTrue(overlays(app, StationOverlay.class).isEmpty());
        List<PolylineOverlay> lines = overlays(app, PolylineOverlay.class);
        assertFalse(lines.isEmpty());
        Paint paint = ReflectionHelpers.getField(lines.get(0), "paint");
        assertTrue(paint.getPathEffect() instanceof DashPathEffect);
        assertEquals(12, overlays(app, StopMarker.class).size());
        // The selection is saved as prefix, number and stop name joined by dots.
        assertEquals("M.42.7 Av/W 42 St", savedSelection(app));

        ((Spinner) app.findViewById(R.id.bus_prefix_spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bx", selected(app, R.id.bus_prefix_spinner));
        assertEquals("Inwood Isham St", ((TextView) app.findViewById(R.id.bus_route_name)).getText().toString());
        assertEquals("Bx.12.Bay Plaza Blvd", savedSelection(app));
        ((Spinner) app.findViewById(R.id.bus_stops_spinner)).setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bx.12.Broadway/W 207 St", savedSelection(app));
        // Picking a stop recentres the map on it.
        assertEquals(40.86742, app.getMapCenter().a, 1e-5);

        app.findViewById(R.id.show_all_stops).performClick();
        // The count rises from the route's own markers to 20 once stops off the route are added.
        assertEquals(20, overlays(app, StopMarker.class).size());

        // Leaving bus mode clears the stop markers and route lines.
        app.findViewById(R.id.transit_toggle).performClick();
        assertTrue(overlays(app, StopMarker.class).isEmpty());
        assertTrue(overlays(app, PolylineOverlay.class).isEmpty());
    }

    @Test
    public void positionsBoxShowsBusArrowsRefreshedEvery30Seconds() {
        SubwayMapView app = busMode();
        app.findViewById(R.id.show_bus_positions).performClick();
        await(() -> !overlays(app, DirectionMarker.class).isEmpty());
        List<DirectionMarker> first = overlays(app, DirectionMarker.class);

        runFor(Duration.ofSeconds(30));
        // Waits until a marker not in the first set appears, meaning the 30 s refresh replaced the
        // arrows.
        await(() -> !first.containsAll(overlays(app, DirectionMarker.class)));

        app.findViewById(R.id.show_bus_positions).performClick();
        assertTrue(overlays(app, DirectionMarker.class).isEmpty());
    }

    @Test
    public void stopTapShowsArrivalsPerDestinationPollingUntilClosed() {
        SubwayMapView app = busMode();
        tapStop(app, "401006");
        BusTracker tracker = app.busPopup;
        // The arrival dialog is created after the fetch finishes, so the test waits for it.
        await(() -> tracker.dialog != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(tracker.dialog, dialog);
        assertTrue(dialog.isShowing());
        ViewGroup pages = (ViewGroup) dialog.findViewById(R.id.routes_eta_flipper);
        // One page per destination of the route serving this stop.
        assertEquals(2, pages.getChildCount());
        assertEquals("M42 to United Nations",
                ((TextView) pages.getChildAt(0).findViewById(R.id.bus_tracker_destination)).getText().toString());
        assertEquals("M42 to Pier 83 W 42 St",
                ((TextView) pages.getChildAt(1).findViewById(R.id.bus_tracker_destination)).getText().toString());
        int arrivals = ((ViewGroup) pages.getChildAt(0).findViewById(R.id.bus_tracker_eta_parent)).getChildCount();
        assertTrue(arrivals >= 1 && arrivals <= 3);

        // the age ticks every second (frames may delay a tick by a few ms); a new fetch comes after 30 ticks
        runFor(Duration.ofSeconds(5));
        TextView age = (TextView) dialog.findViewById(R.id.bus_tracker_age);
        assertTrue(age.getText().toString(), age.getText().toString().matches("Updated [45] seconds ago"));
        long firstUpdate = tracker.lastUpdate;
        // 5 s plus 26 s passes the 30th tick, so a new fetch must raise lastUpdate.
        runFor(Duration.ofSeconds(26));
        await(() -> tracker.lastUpdate > firstUpdate);

        dialog.findViewById(R.id.bus_tracker_dismiss).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Dismissing stops polling and clears the activity's reference to the tracker.
        assertFalse(tracker.isPolling());
        assertNull(app.busPopup);
    }

    @Test
    public void noBusesGiveToast() throws Exception {
        SubwayMapView app = busMode();
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and closing it leaves nothing listening there. Pointing
        // http.proxyPort at it makes this test's requests fail to connect; finally restores the
        // old value.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            app.findViewById(R.id.show_bus_positions).performClick();
            await(() -> ShadowToast.shownToastCount() == 1);
            assertEquals("No buses found", ShadowToast.getTextOfLatestToast());
            assertTrue(overlays(app, DirectionMarker.class).isEmpty());

            // no arrivals for a tapped stop either
            tapStop(app, "401006");
            // The stop tap gives a second toast instead of a dialog.
            await(() -> ShadowToast.shownToastCount() == 2);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("No buses found", ShadowToast.getTextOfLatestToast());
        assertNull(app.busPopup.dialog);
        assertFalse(app.busPopup.isPolling());
    }

    private static RouteInfo route(String name) {
        RouteDetails details = new RouteDetails();
        details.name = name;
        // Builds a route from its name alone, with null for the second argument.
        return new RouteInfo(details, null);
    }

    @Test
    public void routeNamesSplitAtFirstMatchingPrefixAndNumbersSortByValue() {
        // Longer prefixes win where one starts another: "BxM1" splits into "BxM" and "1", not "Bx"
        // and "M1".
        String[][] cases = {{"BxM1", "BxM", "1"}, {"Bx12", "Bx", "12"}, {"B63", "B", "63"}, {"BM3", "BM", "3"},
                {"QM15", "QM", "15"}, {"Q58", "Q", "58"}, {"M15", "M", "15"}, {"X27", "X", "27"}, {"S79", "S", "79"}};
        for (String[] c : cases) {
            RouteInfo route = route(c[0]);
            assertEquals(c[0], c[1], route.prefix);
            assertEquals(c[0], c[2], route.suffix);
        }
        List<String> numbers = new ArrayList<String>(Arrays.asList("100", "12", "2", "15", "9"));
        Collections.sort(numbers, new RouteNumberComparator(null));
        // Numbers sort by value, so "100" comes after "15"; a plain string sort would place it
        // before "12".
        assertEquals(Arrays.asList("2", "9", "12", "15", "100"), numbers);
    }
}
