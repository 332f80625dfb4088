/*
 * Runs the dialog for adding a tracked station. The user picks a route from a spinner of route
 * badges, then one of that route's stations, and ticks the uptown and downtown boxes. OK adds the
 * ticked direction entries to the activity's trackedStops and redraws its list. One object handles
 * the opening button, both dialog buttons and both spinners, telling them apart by view id. The
 * dialog, stop adapter and current selection are shared between these calls, so onClick must build
 * the dialog before any button or spinner event comes in.
 */
package com.brisania.whereismytrain;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * Opens the station adder of the widget configuration: a route, one of its stations
 * and the directions to show. Also handles the dialog's pickers and buttons.
 */
class AddStationClickListener implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    final WidgetConfigure configure;
    final TransitData data;
    /**
     * Built anew on each opening click.
     */
    Dialog dialog;
    /**
     * Cleared and refilled on each route pick.
     */
    ArrayAdapter stopAdapter;
    RouteBadge selectedRoute;
    /**
     * Set only by onItemSelected; OK adds nothing while it is still null.
     */
    Station selectedStation;

    AddStationClickListener(WidgetConfigure configure, TransitData data) {
        this.configure = configure;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.station_adder_ok) {
            if (selectedStation != null) {
                if (((CheckBox) dialog.findViewById(R.id.track_uptown)).isChecked())
                    configure.trackedStops.add(selectedStation.uptownEntry);
                if (((CheckBox) dialog.findViewById(R.id.track_downtown)).isChecked())
                    configure.trackedStops.add(selectedStation.downtownEntry);
                configure.populateTrackedStops();
            }
            dialog.dismiss();
        } else if (view.getId() == R.id.station_adder_cancel) {
            dialog.dismiss();
        } else {
            // Any view id other than the two dialog buttons is the opening button, which builds a
            // fresh dialog.
            dialog = new Dialog(configure);
            dialog.setContentView(R.layout.station_adder);
            dialog.setTitle(R.string.add_station_title);

            Spinner routesPicker = (Spinner) dialog.findViewById(R.id.routes_spinner);
            routesPicker.setAdapter(new RouteIconAdapter(configure, data.routeBadgesById.values(),
                    configure.resources.getDimensionPixelSize(R.dimen.action_bar_image_size)));
            // Both spinners share this listener; onItemSelected tells them apart by spinner id.
            routesPicker.setOnItemSelectedListener(this);

            stopAdapter = new ArrayAdapter(configure, android.R.layout.simple_spinner_dropdown_item);
            Spinner stopsPicker = (Spinner) dialog.findViewById(R.id.stops_spinner);
            stopsPicker.setAdapter(stopAdapter);
            stopsPicker.setOnItemSelectedListener(this);

            dialog.findViewById(R.id.station_adder_ok).setOnClickListener(this);
            dialog.findViewById(R.id.station_adder_cancel).setOnClickListener(this);
            dialog.show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int index, long id) {
        if (spinner.getId() == R.id.routes_spinner) {
            selectedRoute = (RouteBadge) spinner.getItemAtPosition(index);
            stopAdapter.clear();
            for (int platform : selectedRoute.stops)
                stopAdapter.add(data.platforms[platform].station.name);
            ((Spinner) dialog.findViewById(R.id.stops_spinner)).setSelection(0);
            index = 0;
        }
        // Stop spinner positions follow selectedRoute.stops, because the adapter was filled in
        // that order; with stops {12, 40, 7}, position 1 gives platforms[40].station.
        selectedStation = data.platforms[selectedRoute.stops[index]].station;
    }

    @Override
    public void onNothingSelected(AdapterView<?> spinner) {
    }
}
