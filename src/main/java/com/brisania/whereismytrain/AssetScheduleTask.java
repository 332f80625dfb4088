/*
 * Runnable that loads the bundled schedule for the current or next time slot into a shared target
 * list, away from the calling thread, by delegating to ScheduleLoader.loadAssetSchedules.
 */
package com.brisania.whereismytrain;

import android.content.res.AssetManager;

import com.brisania.whereismytrain.feed.TripSchedule;

import java.util.List;

class AssetScheduleTask implements Runnable {
    final List<TripSchedule> targets;
    final AssetManager assets;
    /**
     * True loads the following time slot instead of the current one.
     */
    final boolean append;
    AssetScheduleTask(List<TripSchedule> schedule, AssetManager am, boolean addNext) {
        this.targets = schedule;
        this.assets = am;
        this.append = addNext;
    }
    public void run() {
        ScheduleLoader.loadAssetSchedules(targets, assets, append);
    }
}
