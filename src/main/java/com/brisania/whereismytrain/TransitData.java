package com.brisania.whereismytrain;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Holds stations, route badges, bus data, and the current and pending schedules.
 */
public class TransitData
{
    // Knowledge of stations
    RouteBadge[] routeBadges;
    Station[] stations;
    StationEntry[] platforms;

    // Assets
    AssetManager assets;

    // route badges by id, bus stops by id
    Map<String, RouteBadge> routeBadgesById;
    Map<String, StopPoint> busStopsById;

    // service map of bus routes, by route prefix, by route suffix
    Map<String, Map<String, RouteInfo>> busRoutes;

    // Derived information about what trains travel where and when
    List currentSchedules;
    List pendingSchedules;
    /**
     * Compared with the current second of day to decide when the schedule lists swap.
     */
    private int pendingVersion, currentVersion;

    /**
     * Stations and routes load synchronously. Bus routes load on a background thread, and
     * schedules load asynchronously, only when doneHandler is given.
     */
    public TransitData(Context context, boolean loadSchedules, Handler doneHandler)
    {
        /*  Context and Resources   */
        assets = context.getAssets();

        /*  Knowledge of trains */
        currentSchedules = new ArrayList();
        pendingSchedules = new ArrayList();
        Resources resources = context.getResources();

        /*  Loads the stations + routes */
        com.brisania.whereismytrain.feed.TransitData data = ScheduleLoader.loadAssetSchedule(assets, "stops_and_routes.pbf");

        routeBadgesById = new HashMap();
        for (com.brisania.whereismytrain.feed.RouteInfo pbfRoute : data.routes)
        {
            // ignore routes with no stops
            if(pbfRoute.stops.length <= 0)
                continue;

            RouteBadge route = new RouteBadge(resources, pbfRoute);
            routeBadgesById.put(pbfRoute.id, route);
        }

        // load the routes into the data
        routeBadges = new RouteBadge[data.routes.length];
        for (RouteBadge route : routeBadgesById.values())
        {
            routeBadges[route.order] = route;
        }

        stations = new Station[data.stations.length];
        // Two platform slots per station, indexed by boarding.index across all stations.
        platforms = new StationEntry[data.stations.length * 2];
        for (int i = 0; i < data.stations.length; ++i)
        {
            com.brisania.whereismytrain.feed.Itinerary stationData = data.stations[i];
            Station station = new Station(stationData, i);
            stations[i] = station;
            for (com.brisania.whereismytrain.feed.Boarding boarding : stationData.platforms)
            {
                platforms[boarding.index] = new StationEntry(station, boarding.index, boarding.uptown);
                station.setEntry(platforms[boarding.index]);
                // Attaches every route whose stop list contains this platform.
                for (RouteBadge branch: routeBadges)
                {
                    if(branch == null)
                        continue;
                    for(int stop : branch.stops)
                    {
                        if(stop == boarding.index)
                            station.addRouteBadge(branch);
                    }
                }
            }
        }

        // now make the connections
        for (int j = 0; j < data.stations.length; ++j)
        {
            com.brisania.whereismytrain.feed.Itinerary stationData = data.stations[j];
            for (int k = 0, l = stationData.connections.length; k < l; ++k)
                stations[j].addConnectedStation(platforms[stationData.connections[k]].station);
        }

        // Without a handler, bus data never loads and isLoaded stays false.
        if(doneHandler != null)
            new Thread(new BusRoutesLoader(this, doneHandler)).start();

        // load schedules if requested
        boolean async = doneHandler != null;
        if(loadSchedules)
        {
            ScheduleLoader.loadSchedules(currentSchedules, assets, false, async);
            ScheduleLoader.loadSchedules(pendingSchedules, assets, true, async);
        }
        currentVersion = ScheduleLoader.getCurrentOffset();
        pendingVersion = ScheduleLoader.getNextOffset();
    }

    /**
     * Version 0 matches only before the first offset; otherwise any time at or after the version
     * matches. Example: version 18000 matches from second 18000 on.
     */
    private boolean matchesVersion(int time, int version)
    {
        // version = 0 means we are at the very beginning
        return version == 0 ? time < ScheduleLoader.getMinOffset() : time >= version;
    }

    /**
     * Once the pending time has passed, both lists are reloaded. Once only the current time has
     * passed, pending becomes current and a new pending list is loaded.
     */
    void refreshIfStale()
    {
        int sec = PeriodicRefresher.currentSecondOfDay();

        if(matchesVersion(sec, pendingVersion))
        {
            // We are finished with pending + current
            // Grab the lock, do the data swap and clear both
            Lock lock = WhereIsMyTrainApp.dataLock;
            // Only the swap runs under dataLock; the reload afterwards runs outside it.
            lock.lock();
            try
            {
                currentSchedules = null;
                pendingSchedules = null;
            }
            finally
            {
                lock.unlock();
            }

            // Recompute pending and current
            currentSchedules = new ArrayList();
            pendingSchedules = new ArrayList();
            ScheduleLoader.loadSchedules(currentSchedules, assets, false, true);
            ScheduleLoader.loadSchedules(pendingSchedules, assets, true, true);
            currentVersion = ScheduleLoader.getCurrentOffset();
            pendingVersion = ScheduleLoader.getNextOffset();
        }
        else if(matchesVersion(sec, currentVersion))
        {
            // Grab the lock, do the data swap
            Lock lock = WhereIsMyTrainApp.dataLock;
            lock.lock();
            try
            {
                currentSchedules = pendingSchedules;
                pendingSchedules = null;
            }
            finally
            {
                lock.unlock();
            }

            // Clear and refill pending
            pendingSchedules = new ArrayList();
            ScheduleLoader.loadSchedules(pendingSchedules, assets, true, true);
            currentVersion = ScheduleLoader.getCurrentOffset();
        }
    }

    /**
     *
     * @return returns true if bus data is loaded
     */
    boolean isLoaded()
    {
        return busStopsById != null && busRoutes != null;
    }
}
