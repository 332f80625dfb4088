/*
 * Drives the main map screen. onCreate reads settings from the "APP" preferences, centres the map,
 * builds one StationOverlay per station, restores the tracked stations and attaches listeners to
 * the buttons. The map's overlay list is shared by two modes. Subway mode shows station markers
 * from zoom 13 on, plus an arrivals header. Bus mode hides those and shows route lines, stop
 * markers and, optionally, buses. The header lists the trackClosest stations nearest the device or
 * the map centre, plus the tracked ones, and is rebuilt only when that list or its arrival
 * displays change. A PeriodicRefresher runs between onResume and onPause, and settings are saved
 * on pause and after each settings change.
 */
package com.brisania.whereismytrain;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.c.Overlay;

/**
 * The main screen: the map with the stations, the arrivals header, the bus panel,
 * the settings drawer and the buttons.
 */
public class SubwayMapView extends Activity implements LocationListener {
    // Station markers are shown from this zoom level on
    private static final int STATION_ZOOM = 13;

    Context context;
    Resources resources;
    TransitData transitData;
    MapView mapView;
    MapTouchHandler tapHandler;
    RescheduleHandler updateHandler;
    /**
     * Set false in onResume and true in onPause.
     */
    boolean paused;
    /**
     * Set from each permission result; a result with no grant counts as denied.
     */
    boolean permissionDenied;
    Location currentLocation;
    // 0: closest stations are measured from the map centre, 1: from the device location
    int locationMode;
    boolean warnLocationDisabled;

    /**
     * showDialogOnce shows a new dialog only while this is null.
     */
    Dialog activeDialog;
    BusTracker busPopup;
    /**
     * While non-null, taps on stations open no further popup.
     */
    Dialog etaDialog;
    SubwayHeaderController etaPanel;
    /**
     * Stations shown in the station popup: the tapped one and its connected stations.
     */
    List<Station> etaStops = new ArrayList<Station>();

    ViewGroup floatingPanel;
    /**
     * A LinkedHashSet drops duplicates and keeps the order stations were added in, which sets the
     * order of the drawer rows and of the saved index string.
     */
    Set<Station> trackedStops = new LinkedHashSet<Station>();

    private SharedPreferences prefs;
    private PeriodicRefresher refresher;
    private BooleanPref autoFlipPref;
    private SubwayHeaderController header;
    private BusOverlay busOverlay;
    /**
     * 1 to 3 closest stations, or 0 for none. The spinner maps 1, 2 and 3 to positions 0, 1 and 2,
     * and 0 to position 3.
     */
    private int trackClosest;
    /**
     * The station list last given to the header, compared against to skip needless rebuilds.
     */
    private List<Station> shownStops = new ArrayList<Station>();
    private final List<StationOverlay> stationOverlays = new ArrayList<StationOverlay>();
    private boolean busMode;
    private boolean showAllStops;
    private boolean destinationVisible;
    private RouteInfo busRoute;
    private StopPoint busStop;
    private final List<StopMarker> stopMarkers = new ArrayList<StopMarker>();
    /**
     * Bus overlays are kept in these lists and re-added to the map as one group by
     * showBusOverlays.
     */
    private final List<Overlay> routeLines = new ArrayList<Overlay>();
    private final List<Overlay> buses = new ArrayList<Overlay>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resources = getResources();
        setContentView(R.layout.main);

        prefs = getSharedPreferences("APP", MODE_PRIVATE);
        // With no saved value, the header tracks the single closest station.
        trackClosest = prefs.getInt("track_closest", 1);
        locationMode = prefs.getInt("location_mode", 1);
        warnLocationDisabled = prefs.getBoolean("warn_location_disabled", true);
        autoFlipPref = new BooleanPref(prefs, "auto_flip", true);

        mapView = (MapView) findViewById(R.id.map_view);
        // The map starts at a fixed position, zoom level 15.
        mapView.getMapViewPosition().a(new org.mapsforge.a.a.d(new org.mapsforge.a.a.c(40.7557, -73.9871), (byte) 15));
        tapHandler = new MapTouchHandler(this, mapView);
        mapView.setOnTouchListener(new SubwayMapTouchListener(this));

        updateHandler = new RescheduleHandler(this);
        transitData = new TransitData(this, true, updateHandler);
        for (Station station : transitData.stations)
            stationOverlays.add(new StationOverlay(resources, station));
        // Saved as comma-separated station indexes, such as "3,17", giving stations[3] and
        // stations[17]. An empty setting splits into one empty string, which the length check
        // skips.
        for (String index : prefs.getString("tracked_stations", "").split(","))
            if (index.length() > 0) trackedStops.add(transitData.stations[Integer.parseInt(index)]);
        refresher = new PeriodicRefresher(this, transitData, 10000);

        findViewById(R.id.fare_button).setOnClickListener(new ActionClickListener(this));
        findViewById(R.id.alerts_button).setOnClickListener(new FilterClickListener(this));
        findViewById(R.id.subway_map_button).setOnClickListener(new ClearClickListener(this));
        findViewById(R.id.settings_button).setOnClickListener(new RefreshClickListener(this));
        findViewById(R.id.help_button).setOnClickListener(new HelpClickListener(this));
        findViewById(R.id.credits_button).setOnClickListener(new CreditsClickListener(this));
        findViewById(R.id.feedback_button).setOnClickListener(new FeedbackClickListener(this));
        findViewById(R.id.transit_toggle).setOnClickListener(new UpdateToggleClickListener(this));
        findViewById(R.id.locate_button).setOnClickListener(new LocateClickListener(this));
        findViewById(R.id.locate_button).setOnLongClickListener(new MapLongClickListener(this));
        findViewById(R.id.location_mode_button).setOnClickListener(new MapClickListener(this));
        findViewById(R.id.add_tracked_station).setOnClickListener(new StationAdderClickListener(this));

        Spinner closest = (Spinner) findViewById(R.id.track_closest_spinner);
        closest.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, new String[] {"the closest station", "the closest 2 stations", "the closest 3 stations", "no closest stations"}));
        // Turns the count into a spinner position: trackClosest 2 gives position 1, and 0 gives
        // position 3 ("no closest stations").
        closest.setSelection(trackClosest > 0 ? trackClosest - 1 : 3);
        closest.setOnItemSelectedListener(new MapModeSelectedListener(this));

        refreshTrackedStops();
        updateStopOverlayVisibility();
        updateHandler.sendEmptyMessage(2);
        requestLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        refresher.start();
    }

    @Override
    protected void onPause() {
        paused = true;
        refresher.stop();
        // Saving here keeps the settings if the process is ended while in the background.
        savePreferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        if (busOverlay != null) busOverlay.hide();
        if (busPopup != null) busPopup.stop();
        // A message 2 still queued is dropped, so it does not reach the destroyed activity.
        updateHandler.removeMessages(2);
        super.onDestroy();
    }

    void showDialogOnce(Dialog dialog) {
        // A null dialog is ignored, and a new dialog is dropped while another is active.
        if (dialog != null && activeDialog == null) {
            activeDialog = dialog;
            dialog.setOnDismissListener(new OverlayDismissListener(this));
            dialog.show();
        }
    }

    void openMtaMap() {
        startActivityForResult(new Intent(this, MtaMapViewer.class), 1);
    }

    void hideAd() {
        findViewById(R.id.ad_view).setVisibility(View.GONE);
    }

    /* Location */

    void requestLocationUpdates() {
        // Without fine location permission, this asks for it and returns;
        // onRequestPermissionsResult calls back here once it is granted.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean located = false;
        // GPS is checked before network. So when both are enabled, GPS supplies the starting fix.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Updates are requested from each provider the device has, even a disabled one, at
            // most every 30 s and 25 m.
            if (manager.getAllProviders().contains(provider))
                manager.requestLocationUpdates(provider, 30000, 25, this);
            if (manager.isProviderEnabled(provider)) {
                located = true;
                Location last = manager.getLastKnownLocation(provider);
                // A last known fix is taken only while no location is set yet.
                if (last != null && currentLocation == null) currentLocation = last;
            }
        }
        // The warning shows only when neither provider is enabled and the user has not turned the
        // warning off.
        if (!located && warnLocationDisabled) showLocationDisabledDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as from a cancelled request, counts as denied.
        permissionDenied = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
        if (!permissionDenied) requestLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        // In map-centre mode a location change does not alter the list; map moves update it
        // instead.
        if (locationMode == 1) refreshStopViews();
    }

    private void showLocationDisabledDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle("Location is off");
        dialog.setContentView(R.layout.location_disabled_dialog);
        dialog.findViewById(R.id.location_settings).setOnClickListener(new LocationSettingsClickListener(this));
        ((CheckBox) dialog.findViewById(R.id.dont_warn_again)).setOnCheckedChangeListener(new ToggleCheckedListener(this));
        dialog.findViewById(R.id.location_disabled_dismiss).setOnClickListener(new SettingsDismissListener(this, dialog));
        showDialogOnce(dialog);
    }

    void showLocationModeDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle("Closest stations to");
        dialog.setContentView(R.layout.location_mode_dialog);
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.location_mode_group);
        group.check(locationMode == 1 ? R.id.location_mode_device : R.id.location_mode_center);
        group.setOnCheckedChangeListener(new RadioSelectionListener(this, dialog));
        dialog.findViewById(R.id.location_mode_dismiss).setOnClickListener(new OptionsDismissListener(this, dialog));
        showDialogOnce(dialog);
    }

    /**
     * Any id other than the device radio button maps to mode 0, map centre.
     */
    static int viewIdToMode(int viewId) {
        return viewId == R.id.location_mode_device ? 1 : 0;
    }

    /* Map */

    org.mapsforge.a.a.c getMapCenter() {
        return mapView.getMapViewPosition().getCenter();
    }

    void centerMap(org.mapsforge.a.a.c point) {
        // Recentres the map and keeps the current zoom level.
        mapView.getMapViewPosition().a(new org.mapsforge.a.a.d(point, mapView.getMapViewPosition().getZoomLevel()));
    }

    void onMapMoved() {
        updateStopOverlayVisibility();
        refreshStopViews();
    }

    void onMapTap(org.mapsforge.a.a.c point) {
        // In bus mode, the first stop marker that takes the tap wins. Any running BusTracker is
        // stopped before it is replaced.
        if (busMode) {
            for (StopMarker marker : stopMarkers) {
                if (marker.onTap(point, mapView)) {
                    if (busPopup != null) busPopup.stop();
                    busPopup = new BusTracker(this, this, marker.stop, autoFlipPref);
                    busPopup.start();
                    return;
                }
            }
        } else if (etaDialog == null) {
            for (StationOverlay overlay : stationOverlays) {
                // Only station overlays currently on the map can take a tap, so below zoom 13 no
                // station popup opens.
                if (mapView.overlays.contains(overlay) && overlay.onTap(point, mapView)) {
                    showStationPopup(overlay.station);
                    return;
                }
            }
        }
    }

    private void showStationPopup(Station station) {
        etaStops.add(station);
        if (station.connectedStations != null) etaStops.addAll(station.connectedStations);
        // the popup takes the stations' arrival displays; the header gets them back when it regains focus
        for (Station stop : etaStops) {
            stop.clearEta(true);
            stop.clearEta(false);
        }
        etaDialog = new Dialog(this);
        etaDialog.setTitle(station.name);
        etaDialog.setContentView(R.layout.station_popup);
        etaPanel = new SubwayHeaderController(this, this, (ViewGroup) etaDialog.findViewById(R.id.popup_parent), transitData, autoFlipPref);
        for (Station stop : etaStops)
            etaPanel.addStop(stop);
        etaDialog.findViewById(R.id.popup_dismiss).setOnClickListener(new PopupDismissClickListener(this));
        etaDialog.setOnDismissListener(new PopupDismissListener(this));
        etaDialog.show();
        // Runs the refresher at once so the popup fills without waiting for the next period.
        refresher.run();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When focus returns, for example after a dialog, the header check runs again. Its
        // attached test forces a rebuild if a popup took the arrival displays.
        if (hasFocus) refreshStopViews();
    }

    void updateStopOverlayVisibility() {
        // Station markers show only in subway mode and from zoom 13 up.
        boolean visible = !busMode && mapView.getMapViewPosition().getZoomLevel() >= STATION_ZOOM;
        // containsAll keeps the overlays from being added a second time when they are already
        // shown.
        if (visible && !mapView.overlays.containsAll(stationOverlays))
            mapView.overlays.addAll(stationOverlays);
        else if (!visible)
            mapView.overlays.removeAll(stationOverlays);
        mapView.a();
    }

    /* Arrivals header and favourites */

    void initStopsPanel() {
        // Runs only once; later calls return here.
        if (floatingPanel != null) return;
        floatingPanel = (ViewGroup) findViewById(R.id.floating_panel);
        header = new SubwayHeaderController(this, this, floatingPanel, transitData, autoFlipPref);
        busOverlay = new BusOverlay(this, resources, this, floatingPanel, transitData,
                new PreferenceValue(prefs, "bus_selection", ""));
        // The bus panel starts hidden to match subway mode, the default.
        busOverlay.hide();
        refreshStopViews();
    }

    void setTrackClosest(int count) {
        trackClosest = count;
        savePreferences();
        refreshStopViews();
    }

    void refreshStopViews() {
        if (header == null) return;
        Location from = currentLocation;
        // Uses the map centre in centre mode, with no fix yet, or when the fix is outside the city
        // bounds.
        if (locationMode == 0 || from == null || !NycBoundary.isInsideNyc(from)) {
            org.mapsforge.a.a.c center = getMapCenter();
            from = new Location("MTA");
            from.setLatitude(center.a);
            from.setLongitude(center.b_3);
        }
        List<Station> stops = new ArrayList<Station>();
        for (Station station : transitData.stations) {
            // Each station's distance is updated from the chosen point before StopComparator
            // orders the list.
            station.updateDistance(from);
            stops.add(station);
        }
        StopComparator comparator = new StopComparator(this);
        Collections.sort(stops, comparator);
        // Keeps the first trackClosest stations. With 2, the two nearest stay; with 0, the list is
        // empty and holds only tracked stations. Copying the list stops later adds from writing
        // through the subList view.
        stops = new ArrayList<Station>(stops.subList(0, Math.min(trackClosest, stops.size())));
        // Tracked stations are added unless already among the closest, and the combined list is
        // sorted again.
        for (Station station : trackedStops)
            if (!stops.contains(station)) stops.add(station);
        Collections.sort(stops, comparator);

        boolean attached = true;
        for (Station station : stops)
            attached &= station.hasEta(true) && station.hasEta(false);
        // Skips the rebuild only when the list is unchanged and each station still holds both
        // arrival displays. A station whose displays were taken by the popup forces a rebuild.
        if (stops.equals(shownStops) && attached) return;
        shownStops = stops;
        header.refresh();
        for (Station station : stops)
            header.addStop(station);
        refresher.run();
    }

    boolean isTracked(Station station) {
        return trackedStops.contains(station);
    }

    void trackStop(Station station) {
        trackedStops.add(station);
        refreshTrackedStops();
        savePreferences();
    }

    void untrackStop(Station station) {
        trackedStops.remove(station);
        refreshTrackedStops();
        savePreferences();
        // Unlike trackStop, this also refreshes the header, so the removed station leaves it at
        // once.
        refreshStopViews();
    }

    /** Fills the settings drawer's list of tracked stations, each with its remove button. */
    void refreshTrackedStops() {
        LinearLayout list = (LinearLayout) findViewById(R.id.tracked_stops_parent);
        list.removeAllViews();
        // 10 dp to pixels, rounded: a density of 2.0 gives 20.5, which truncates to 20.
        int padding = (int) (10 * resources.getDisplayMetrics().density + 0.5f);
        for (Station station : trackedStops) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageButton remove = new ImageButton(this);
            remove.setImageResource(R.drawable.dialog_ic_close_normal_holo_light);
            remove.setContentDescription("Remove");
            remove.setPadding(padding, padding, padding, padding);
            // The tag carries the station to the remove button's listener.
            remove.setTag(station);
            remove.setOnClickListener(new StopClickListener(this));
            row.addView(remove);
            TextView name = new TextView(this);
            name.setText(station.name);
            // getDimension already returns pixels, so the size is set in pixel units.
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.settings_text_size));
            row.addView(name);
            list.addView(row);
        }
    }

    void savePreferences() {
        StringBuilder tracked = new StringBuilder();
        for (Station station : trackedStops)
            tracked.append(tracked.length() > 0 ? "," : "").append(station.index);
        prefs.edit()
                .putString("tracked_stations", tracked.toString())
                .putInt("track_closest", trackClosest)
                .putInt("location_mode", locationMode)
                .putBoolean("warn_location_disabled", warnLocationDisabled)
                .apply();
    }

    void toggleSettingsDrawer() {
        View drawer = findViewById(R.id.settings_drawer);
        drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /* Buses */

    void toggleTransitMode() {
        // header and busOverlay are created in initStopsPanel, which must have run first.
        busMode = !busMode;
        if (busMode) {
            header.hide();
            busOverlay.show();
        } else {
            busOverlay.hide();
            header.show();
        }
        updateStopOverlayVisibility();
        showBusOverlays();
    }

    void setBusRoute(RouteInfo route, StopPoint stop) {
        busRoute = route;
        busStop = stop;
        stopMarkers.clear();
        // With showAllStops on, each bus stop not on the route gets an OTHER marker, added before
        // the route's own markers.
        if (showAllStops) {
            for (StopPoint other : transitData.busStopsById.values())
                if (!route.stops.contains(other))
                    stopMarkers.add(new StopMarker(resources, other, MarkerKind.OTHER));
        }
        for (StopPoint routeStop : route.stops)
            stopMarkers.add(new StopMarker(resources, routeStop,
                    routeStop == stop ? MarkerKind.CURRENT_STOP : MarkerKind.CURRENT_ROUTE));
        showBusOverlays();
    }

    void setShowAllStops(boolean show) {
        showAllStops = show;
        // Rebuilds the markers only once a route has been chosen.
        if (busRoute != null) setBusRoute(busRoute, busStop);
    }

    void setSelectedItems(Collection items) {
        buses.clear();
        buses.addAll(items);
        showBusOverlays();
    }

    void clearSelectionOverlay() {
        routeLines.clear();
        buses.clear();
        showBusOverlays();
    }

    void setBusOverlayItems(Collection items) {
        routeLines.clear();
        routeLines.addAll(items);
        showBusOverlays();
    }

    void setDestinationVisible(boolean visible) {
        destinationVisible = visible;
        // Hiding the destination also drops the bus overlays.
        if (!visible) buses.clear();
        showBusOverlays();
    }

    private void showBusOverlays() {
        // Strips all bus overlays and keeps only station overlays. In bus mode, route lines, stop
        // markers and, if enabled, buses are then added back in that order.
        mapView.overlays.retainAll(stationOverlays);
        if (busMode) {
            mapView.overlays.addAll(routeLines);
            mapView.overlays.addAll(stopMarkers);
            if (destinationVisible) mapView.overlays.addAll(buses);
        }
        mapView.a();
    }
}
