/*
 * Robolectric tests that drive the whole app through AppTestSupport. Tapping near a station's
 * marker opens the arrivals dialog for that station and its connected one; the dialog fills its
 * ETAs once refreshes run, and dismissing it clears the dialog and the stops being shown.
 * Favourites are starred from the floating panel and added through the station-adder dialog. They
 * survive a second startApp and are removed from the settings list.
 */
package com.brisania.whereismytrain;

import static com.brisania.whereismytrain.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StationTest {

    @Test
    public void tapOnStationMarkerOpensItsArrivalsAndDismissClearsThem() {
        SubwayMapView app = startApp();
        Station times = station(app.transitData, "Times Sq - 42 St");
        // The station's position is projected to screen pixels, and the tap lands 3 px right of
        // and above the marker's centre, so it need not hit the exact point.
        Point marker = app.mapView.getProjection().a(times.position, null);
        touch(app.mapView, marker.x + 3, marker.y - 3);

        Dialog popup = ShadowDialog.getLatestDialog();
        assertSame(app.etaDialog, popup);
        ViewFlipper pages = (ViewFlipper) popup.findViewById(R.id.routes_eta_flipper);
        // The second page belongs to the connected station, named on its current_stop label.
        assertEquals(2, pages.getChildCount());
        assertEquals("Arriving at 42 St - Port Authority Bus Terminal",
                ((TextView) pages.getChildAt(1).findViewById(R.id.current_stop)).getText().toString());
        // Each check advances the clock by 10 s until the first page holds an ETA row.
        await(() -> {
            runFor(Duration.ofSeconds(10));
            return pages.getChildAt(0).findViewById(R.id.eta_text) != null;
        });

        popup.findViewById(R.id.popup_dismiss).performClick();
        await(() -> app.etaDialog == null);
        assertTrue(app.etaStops.isEmpty());
    }

    @Test
    public void favouritesAreStarredAddedRemovedAndKept() {
        SubwayMapView app = startApp();
        ViewGroup trackedList = (ViewGroup) app.findViewById(R.id.tracked_stops_parent);
        Station times = station(app.transitData, "Times Sq - 42 St");
        ((ViewFlipper) app.floatingPanel.findViewById(R.id.routes_eta_flipper)).getChildAt(0)
                .findViewById(R.id.is_favorite).performClick();
        assertTrue(app.isTracked(times));
        assertEquals(1, trackedList.getChildCount());

        // the station adder: a stop picked on route A, then route L starts the stop picker over
        app.findViewById(R.id.add_tracked_station).performClick();
        Dialog adder = ShadowDialog.getLatestDialog();
        Spinner routes = (Spinner) adder.findViewById(R.id.routes_spinner);
        Spinner stops = (Spinner) adder.findViewById(R.id.stops_spinner);
        // The stop spinner must be back at 0 after each route change, so only the last pick
        // counts. Stop 2 is picked on A and then stop 1 on L, and Union Sq is the one tracked.
        for (String line : new String[] {"A", "L"}) {
            for (int i = 0; i < routes.getCount(); i++)
                if (((RouteBadge) routes.getItemAtPosition(i)).lineCode.equals(line)) routes.setSelection(i);
            await(() -> true);
            assertEquals(0, stops.getSelectedItemPosition());
            stops.setSelection(line.equals("A") ? 2 : 1);
            await(() -> true);
        }
        adder.findViewById(R.id.station_adder_ok).performClick();
        Station unionSquare = station(app.transitData, "14 St - Union Sq");
        assertTrue(app.isTracked(unionSquare));
        assertEquals(2, trackedList.getChildCount());

        // kept across restarts
        SubwayMapView again = startApp();
        assertTrue(again.isTracked(station(again.transitData, "Times Sq - 42 St")));
        assertTrue(again.isTracked(station(again.transitData, "14 St - Union Sq")));

        // removed from the settings list
        ViewGroup list = (ViewGroup) again.findViewById(R.id.tracked_stops_parent);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        assertFalse(again.isTracked(station(again.transitData, "Times Sq - 42 St")));
        assertEquals(1, list.getChildCount());
    }
}
