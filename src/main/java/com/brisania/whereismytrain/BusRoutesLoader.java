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

        owner.busRoutesById = new HashMap();
        for (com.brisania.whereismytrain.feed.TripInfo pbfBusRoute : schedule.routes)
        {
            StopPoint route = new StopPoint(pbfBusRoute);
            owner.busRoutesById.put(pbfBusRoute.id, route);
        }

        owner.busRouteStops = new HashMap();
        for (com.brisania.whereismytrain.feed.RouteDetails pbfBusDetail: schedule.stops)
        {
            RouteInfo detail = new RouteInfo(pbfBusDetail, owner);

            // put it in busRouteStops
            Map prefixMap = (Map)owner.busRouteStops.get(detail.prefix);
            if(prefixMap == null)
            {
                prefixMap = new HashMap();
                owner.busRouteStops.put(detail.prefix, prefixMap);
            }

            prefixMap.put(detail.suffix, detail);
        }

        // notify that bus routes is loaded
        handler.sendEmptyMessage(1);
    }
}
