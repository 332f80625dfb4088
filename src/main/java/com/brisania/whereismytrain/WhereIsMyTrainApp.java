package com.brisania.whereismytrain;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WhereIsMyTrainApp extends Application {
    // guards the arrival lists while they are swapped or read
    static final Lock dataLock = new ReentrantLock();
    // guards the downloaded feed and the loaded schedules
    static final Lock feedLock = new ReentrantLock();

    static File getFeedFile(Context context) {
        return new File(context.getFilesDir(), "realtime_feed.pbf");
    }

    static File getAlertsFile(Context context) {
        return new File(context.getFilesDir(), "service_status.xml");
    }

    static String widgetPrefsName(int widgetId) {
        return "WIDGET_" + widgetId;
    }
}
