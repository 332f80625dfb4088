/*
 * Exercises the map's use of the device position under Robolectric. Permissions are granted or
 * refused through the application shadow, fixes are pushed through the shadow LocationManager, and
 * the app's public fields are checked afterwards. moveTo feeds a fix and waits until
 * currentLocation carries its latitude, and firstStation reads the station named on the first page
 * of the arrivals flipper. The tests cover the locate button, the location mode dialog and its
 * persistence, and the warning shown at start when location is off.
 */
package com.brisania.whereismytrain;

import static com.brisania.whereismytrain.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Builds a GPS-provider fix with only latitude and longitude set.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static void moveTo(SubwayMapView app, Location location) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Matching the latitude tells the new fix apart from any earlier one, which a plain null
        // check would not.
        await(() -> app.currentLocation != null && app.currentLocation.getLatitude() == location.getLatitude());
    }

    private static String firstStation(SubwayMapView app) {
        return ((TextView) ((ViewFlipper) app.floatingPanel.findViewById(R.id.routes_eta_flipper)).getChildAt(0)
                .findViewById(R.id.current_stop)).getText().toString();
    }

    @Test
    public void locateAsksAgainAfterRefusalToastsWithoutLocationAndCentres() {
        SubwayMapView app = startApp();
        // Request code 1 with a denial must set permissionDenied.
        app.onRequestPermissionsResult(1, new String[] {FINE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(app.permissionDenied);

        shadowOf(app.getApplication()).grantPermissions(FINE);
        View locate = app.findViewById(R.id.locate_button);
        // After the grant, a tap must clear the refusal and register for location updates, which
        // means asking again.
        locate.performClick();
        assertFalse(app.permissionDenied);
        assertFalse(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());

        // Updates are registered but no fix has arrived yet, so the tap only shows a toast.
        locate.performClick();
        assertEquals(app.getString(R.string.location_unavailable), ShadowToast.getTextOfLatestToast());

        moveTo(app, at(40.7061, -74.0087));
        locate.performClick();
        // With a fix available, the tap must centre the map on it to within 1e-6 and set zoom
        // level 16.
        assertEquals(40.7061, app.getMapCenter().a, 1e-6);
        assertEquals(-74.0087, app.getMapCenter().b_3, 1e-6);
        assertEquals(16, app.mapView.getMapViewPosition().getZoomLevel());
    }

    @Test
    public void locationModeChoosesWhatClosestIsMeasuredFrom() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        SubwayMapView app = startApp();
        moveTo(app, at(40.5774, -73.9812));
        // The default mode measures from the device, so a fix near Coney Island picks that
        // station.
        assertEquals("Arriving at Coney Island - Stillwell Av", firstStation(app));

        app.findViewById(R.id.location_mode_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.location_mode_group)).check(R.id.location_mode_center);
        // Checking the centre option, with no confirm button, must set mode 0 and close the
        // dialog.
        assertEquals(0, app.locationMode);
        assertFalse(dialog.isShowing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app);
        // Pausing the activity stores the mode, so a freshly started app reads back 0.
        assertEquals(0, startApp().locationMode);

        // In centre mode, a drag on the map changes which station counts as closest while the
        // device position stays the same.
        touch(app.mapView, 160, 300, 160, 330, 160, 360);
        assertEquals("Arriving at Times Sq - 42 St", firstStation(app));
    }

    @Test
    public void locationOffWarnsWithSettingsLinkAndCanBeSilenced() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        SubwayMapView app = startApp();
        Dialog warning = ShadowDialog.getLatestDialog();
        // With location off at start, the warning dialog is the app's active dialog.
        assertSame(app.activeDialog, warning);

        warning.findViewById(R.id.location_settings).performClick();
        // The settings button opens the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ((CheckBox) warning.findViewById(R.id.dont_warn_again)).setChecked(true);
        // Checking the box clears warnLocationDisabled immediately, before the dialog is
        // dismissed.
        assertFalse(app.warnLocationDisabled);
        warning.findViewById(R.id.location_disabled_dismiss).performClick();
        await(() -> app.activeDialog == null);

        // The choice persists, so a new start shows no warning.
        assertNull(startApp().activeDialog);

        // location turned on from the settings: the running app gets it
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        moveTo(app, at(40.7061, -74.0087));
        app.findViewById(R.id.locate_button).performClick();
        // Locate then centres the map on the new fix, just as it does after a normal start.
        assertEquals(40.7061, app.getMapCenter().a, 1e-6);
    }
}
