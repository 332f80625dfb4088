/*
 * Runs on a background thread, loading bus stops and routes from a bundled asset into the owning
 * TransitData and then sending message 1 to the handler. Stops are keyed by id. Routes go into a
 * two-level map, keyed first by prefix and then by suffix.
 */
package com.brisania.whereismytrain;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

class BusRoutesLoader implements Runnable
{
    final TransitData owner;
    final Handler handler;

    BusRoutesLoader(TransitData data, Handler handler)
    {
        owner = data;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        com.brisania.whereismytrain.feed.ScheduleResponse schedule = ScheduleLoader.loadAssetTimetable(owner.assets, "bus_routes.pbf");

        owner.busStopsById = new HashMap();
        for (com.brisania.whereismytrain.feed.TripInfo pbfBusStop : schedule.stops)
        {
            StopPoint stop = new StopPoint(pbfBusStop);
            owner.busStopsById.put(pbfBusStop.id, stop);
        }

        owner.busRoutes = new HashMap();
        for (com.brisania.whereismytrain.feed.RouteDetails pbfBusDetail: schedule.routes)
        {
            RouteInfo detail = new RouteInfo(pbfBusDetail, owner);

            // put it in busRoutes
            Map prefixMap = owner.busRoutes.get(detail.prefix);
            // The first route with a given prefix creates its inner map; a later route with the
            // same prefix and suffix replaces the earlier one.
            if(prefixMap == null)
            {
                prefixMap = new HashMap();
                owner.busRoutes.put(detail.prefix, prefixMap);
            }

            prefixMap.put(detail.suffix, detail);
        }

        // notify that bus routes is loaded
        handler.sendEmptyMessage(1);
    }
}
