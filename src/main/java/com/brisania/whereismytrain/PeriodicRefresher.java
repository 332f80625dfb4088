/*
 * Drives the arrival display on a Handler loop. Each pass may start a background schedule load,
 * then merges live trip updates and static schedules into per-station arrivals under the app's
 * data lock. It then re-renders every station and reposts itself. The routeUpdates array is passed
 * to ScheduleLoader.loadInBackground and read by updateAll, which also clears stale slots. start()
 * runs one pass immediately, and stop() cancels the pending repost.
 */
package com.brisania.whereismytrain;

import android.content.Context;
import android.os.Handler;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.brisania.whereismytrain.feed.StopTime;
import com.brisania.whereismytrain.feed.TripSchedule;

public class PeriodicRefresher implements Runnable {

  private Context context;
  private final TransitData data;
  /**
   * Indexed by RouteBadge.order, so every order must be below routeBadges.length; a null slot
   * means the route has no live data.
   */
  private final TripSchedule[] routeUpdates;
  private final int intervalMs;
  private int refreshCount;
  /**
   * Loads happen on every third pass. refreshCount starts at 3, so the pass run by start() loads,
   * and so do passes 4, 7 and so on.
   */
  private final int refreshEvery = 3;

  PeriodicRefresher(Context context, TransitData data, int intervalMs) {
    this.context = context;
    this.data = data;
    this.routeUpdates = new TripSchedule[this.data.routeBadges.length];
    this.intervalMs = intervalMs;
  }

  /**
   * Seconds since local midnight, 0 to 86399; for example, 13:05:20 gives 13*3600 + 5*60 + 20 =
   * 47120.
   */
  public static int currentSecondOfDay() {
    Calendar c = Calendar.getInstance();
    return c.get(Calendar.HOUR_OF_DAY)*60*60 + c.get(Calendar.MINUTE)*60 + c.get(Calendar.SECOND);
  }

  /**
   * For each stop time after tooLate and under 6000 s (100 minutes) away, adds an ArrivalAlert to
   * that stop's station. This happens only when the station shows ETAs for the platform's
   * direction. live marks feed data as opposed to scheduled data.
   */
  private static void updateRoute(
      TransitData data,
      TripSchedule routeUpdate,
      RouteBadge route,
      boolean live,
      int now,
      int tooLate) {
    for (StopTime stopTime : routeUpdate.stopTimes) {

      int stopTimeSec = stopTime.secondOfDay;

      // handle midnight rollover
      if(tooLate > 82000 && stopTime.secondOfDay < 3600) stopTimeSec += 86400;

      if (stopTimeSec > tooLate) {

        StationEntry platform = data.platforms[stopTime.platform];
        int ttlSec = stopTimeSec - now;
        // Trains from the past minute (between tooLate and now) are shown with ttl 0 rather than
        // dropped.
        if (ttlSec < 0) ttlSec = 0;
        if (ttlSec < 6000) {
          if (platform.station.hasEta(platform.uptown)) {
            ArrivalAlert a =
                new ArrivalAlert(stopTime.trip, route, platform, ttlSec, live);
            platform.station.addArrival(a, ttlSec);
          } // end uptown/downtown
        } // end ttlSec < 6000
      } // end stopTime > tooLate
    }
  }

  /**
   * Merges in priority order. A route with a non-null live update uses only that update. Other
   * routes use data.currentSchedules, then data.pendingSchedules, and a route present in both
   * lists gets arrivals from both.
   */
  public static void updateAll(TransitData data, TripSchedule[] pendingUpdates) {

    // Stop thinking about the past.

    int now = currentSecondOfDay();
    // Keeps trains up to 60 s in the past; for example, now 50000 gives 49940.
    int tooLate = now - 60;
    for (int i = 0, updatesLength = pendingUpdates.length; i < updatesLength; i++) {
      if (pendingUpdates[i] != null && pendingUpdates[i].stopTimes.length > 0) {
        // The last stop time is taken as the end of the update; if it is before tooLate, the whole
        // slot is dropped (last 49900 < 49940 clears it). Empty updates are left in place.
        if (tooLate > pendingUpdates[i].stopTimes[
          pendingUpdates[i].stopTimes.length - 1].secondOfDay) {
          pendingUpdates[i] = null;
        }
      }
    }

    // Update them in the proper order.

    // Routes not covered above take their trips from the two schedule lists.

    Set<Integer> routesPlotted = new HashSet<Integer>();
    for (RouteBadge route : data.routeBadges) {
      if (route != null) {
        if (pendingUpdates[route.order] != null) {
          routesPlotted.add(route.order);
          updateRoute(data, pendingUpdates[route.order], route, true, now, tooLate);
        }
      }
    }

    // Unchecked cast: the lists must hold only TripSchedule, and each update.order must select a
    // non-null routeBadges entry, otherwise this loop throws.
    for (TripSchedule update : (List<TripSchedule>) data.currentSchedules) {
      RouteBadge route = data.routeBadges[update.order];
      if (!routesPlotted.contains(route.order)) {
        updateRoute(data, update, route, false, now, tooLate);
      }
    }

    for (TripSchedule update : (List<TripSchedule>) data.pendingSchedules) {
      RouteBadge route = data.routeBadges[update.order];
      if (!routesPlotted.contains(route.order)) {
        updateRoute(data, update, route, false, now, tooLate);
      }
    }
  }

  private final Handler handler = new Handler();
  private boolean running = false;

  public void start() {
    running = true;
    refreshCount = refreshEvery;
    run();
  }

  public void stop() {
    running = false;
    handler.removeCallbacks(this);
  }

  @Override
  public void run() {
    // Clears any queued pass, so a direct call such as start() leaves only the single repost
    // below.
    handler.removeCallbacks(this);
    if (++refreshCount >= refreshEvery) {
      refreshCount = 0;
      ScheduleLoader.loadInBackground(context, routeUpdates);
    }
    // tryLock never waits. If another thread holds the data, this pass skips the merge but still
    // renders and reposts.
    if (WhereIsMyTrainApp.dataLock.tryLock()) {
      try {
        updateAll(data, routeUpdates);
      } finally {
        WhereIsMyTrainApp.dataLock.unlock();
      }
    }
    for (Station station : data.stations)
      station.renderEtas();
    // When running is false or intervalMs is 0 or less, the loop ends after this pass.
    if (running && intervalMs > 0) handler.postDelayed(this, intervalMs);
    data.refreshIfStale();
  }
}
