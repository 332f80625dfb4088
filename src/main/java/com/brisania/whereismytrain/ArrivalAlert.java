package com.brisania.whereismytrain;

import android.graphics.drawable.BitmapDrawable;

/**
 * A train arriving at a station platform, from the timetable or the live feed.
 */
class ArrivalAlert {
    ArrivalAlert(int trip, RouteBadge route, StationEntry entry, int secondsUntil, boolean live) {
        this.route = route;
        this.entry = entry;
        this.live = live;
    }
    final RouteBadge route;
    final StationEntry entry;
    final boolean live;
    BitmapDrawable getIcon() {
        return route.icon;
    }
}
