/*
 * Builds the add-station dialog with a route spinner, a dependent stop spinner, and OK and Cancel
 * buttons. The selection listeners and OK listener share state through this object's fields:
 * RouteSelectedListener sets selectedRoute, fills stopAdapter and picks a default stop,
 * StopSelectedListener updates selectedStop, and StationAdderOkListener reads both. The map view
 * reference gives them all access to transit data and tracking.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

class StationAdderClickListener implements View.OnClickListener {
    /**
     * Recreated on every click, so the route listener always fills the adapter bound to the
     * currently open dialog.
     */
    ArrayAdapter stopAdapter;
    final SubwayMapView mapView;
    /**
     * Null until a route is picked; StationAdderOkListener refuses to add while either selection
     * is null.
     */
    RouteBadge selectedRoute;
    StationEntry selectedStop;
    
    StationAdderClickListener(SubwayMapView mapView) {
        this.mapView = mapView;
        this.selectedRoute = null;
        this.selectedStop = null;
    }

    @Override
    public void onClick(View view) {
        // A fresh dialog per click; selections from a previous dialog remain in the fields until
        // the route listener overwrites them.
        final Dialog dialog = new Dialog(mapView.context);
        dialog.setContentView(R.layout.station_adder);
        dialog.setTitle(R.string.add_station_title);
        
        /*
         * Initialize route picker.
         */
        Spinner routesPicker = (Spinner) dialog.findViewById(R.id.routes_spinner);
        // Routes come from routeBadgesById, with icons sized to action_bar_image_size.
        RouteIconAdapter adapter = new RouteIconAdapter( 
            mapView.context, 
            mapView.transitData.routeBadgesById.values(),
            mapView.resources.getDimensionPixelSize(R.dimen.action_bar_image_size)
        );
        routesPicker.setAdapter(adapter);
        // The spinner reports its initial selection to the listener once laid out, and that
        // callback fills the stop list.
        routesPicker.setSelection(0);
        routesPicker.setOnItemSelectedListener(new RouteSelectedListener(this));
        
        /*
         * Initialize stop picker.
         */
        stopAdapter = new ArrayAdapter(
            mapView.context,
            android.R.layout.simple_spinner_dropdown_item
        );
        Spinner stopsPicker = (Spinner) dialog.findViewById(R.id.stops_spinner);
        stopsPicker.setAdapter(stopAdapter);
        stopsPicker.setOnItemSelectedListener(new StopSelectedListener(this));

        /*
         * Hide the track direction choices
         */
        dialog.findViewById(R.id.track_uptown).setVisibility(View.GONE);
        dialog.findViewById(R.id.track_downtown).setVisibility(View.GONE);

        /*
         * Init OK & Cancel buttons
         */
        dialog.findViewById(R.id.station_adder_ok).setOnClickListener(
            new StationAdderOkListener(this, dialog));
        dialog.findViewById(R.id.station_adder_cancel).setOnClickListener(
            new StationAdderCancelListener(this, dialog));
        
        dialog.show();
    }
}
