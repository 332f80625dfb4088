/*
 * Handles the widget's broadcasts: the two custom alarm actions start a feed download or redraw
 * the widgets. Every other action goes to AppWidgetProvider, which turns the standard widget
 * broadcasts into the onEnabled and onUpdate calls below.
 */
package com.brisania.whereismytrain;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home screen widget's provider, and the target of the feed download and widget update alarms.
 */
public class Receiver extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The custom actions must be matched before super.onReceive, which only dispatches the
        // standard widget actions.
        if ("com.brisania.whereismytrain.REALTIME_DOWNLOAD".equals(action))
            FeedNetwork.startFeedDownload(context);
        else if ("com.brisania.whereismytrain.POSITION_UPDATE".equals(action))
            WidgetUpdater.updateWidgets(context);
        else
            super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        WidgetUpdater.scheduleUpdates(context, true);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        WidgetUpdater.scheduleUpdates(context, false);
        WidgetUpdater.updateWidgets(context);
    }
}
