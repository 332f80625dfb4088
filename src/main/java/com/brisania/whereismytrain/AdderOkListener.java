/*
 * On click, packs WidgetConfigure's trackedStops and closestStopsCount into one comma-separated
 * string. It stores that string with opacity and flipInterval in the preferences file named for
 * the widget id, asks WidgetUpdater to redraw, then returns the id with RESULT_OK and closes the
 * screen.
 */
package com.brisania.whereismytrain;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Saves the widget's settings as WidgetUpdater reads them, updates the widget and closes.
 */
class AdderOkListener implements View.OnClickListener {
    final WidgetConfigure configure;

    AdderOkListener(WidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(View button) {
        int widgetId = configure.getIntent().getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // platform numbers, then ":N" for the N closest stations
        StringBuilder stops = new StringBuilder();
        // Example: stops with sortKeys 101 and 205 and a count of 2 give "101,205,:2"; no stops
        // and a count of 2 give ":2"; a count of 0 adds nothing.
        for (Object stop : configure.trackedStops)
            stops.append(stops.length() > 0 ? "," : "").append(((StationEntry) stop).sortKey);
        if (configure.closestStopsCount > 0)
            stops.append(stops.length() > 0 ? "," : "").append(':').append(configure.closestStopsCount);

        configure.getSharedPreferences(WhereIsMyTrainApp.widgetPrefsName(widgetId), Context.MODE_PRIVATE).edit()
                .putInt(configure.getString(R.string.prefs_opacity), configure.opacity)
                .putInt(configure.getString(R.string.prefs_flip_interval), configure.flipInterval)
                .putString(configure.getString(R.string.prefs_track_stops), stops.toString())
                .commit();
        WidgetUpdater.updateWidgets(configure);

        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The widget host keeps a newly placed widget only when its configure activity returns
        // RESULT_OK together with EXTRA_APPWIDGET_ID.
        configure.setResult(Activity.RESULT_OK, result);
        configure.finish();
    }
}
