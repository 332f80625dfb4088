/*
 * Thread that copies the cached feed's trips into the given route array by calling
 * ScheduleLoader.applyCachedRoutes, so the file read happens off the caller's thread.
 */
package com.brisania.whereismytrain;

import android.content.Context;

import com.brisania.whereismytrain.feed.TripSchedule;

final class ScheduleLoadThread extends Thread {
    ScheduleLoadThread(Context context, TripSchedule[] schedule) {
        this.context = context;
        this.routes = schedule;
    }
    final Context context;
    final TripSchedule[] routes;
    public void run() {
        ScheduleLoader.applyCachedRoutes(context, routes);
    }

}
