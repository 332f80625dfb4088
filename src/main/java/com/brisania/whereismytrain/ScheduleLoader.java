/*
 * Finds and loads trip schedules from two sources: bundled asset files named by day type and
 * two-hour slot, and a downloaded feed file cached on the device. The slot lookup maps the current
 * second of the day onto offsetSeconds and serves both the public offset getters and the asset
 * file name. Loading the cached feed triggers a throttled download when the file cannot be read.
 * Both paths that touch shared schedule structures do so under WhereIsMyTrainApp.feedLock, and
 * asset loading can run on the calling thread or on a new one.
 */
package com.brisania.whereismytrain;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.brisania.whereismytrain.feed.ScheduleResponse;
import com.brisania.whereismytrain.feed.TransitData;
import com.brisania.whereismytrain.feed.TripSchedule;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ScheduleLoader {
    /**
     * End of each two-hour slot in seconds since midnight, from 7200 up to 86400; the value also
     * forms the suffix of asset file names.
     */
    private static final int[] offsetSeconds = {7200, 14400, 21600, 28800, 36000, 43200, 50400, 57600, 64800, 72000, 79200, 86400};
    public static int getMinOffset() {
        return offsetSeconds[0];
    }
    /**
     * Returns the first slot whose end is still ahead: 09:30, which is second 34200, gives index 4
     * for 36000. If no entry is larger, the index stays 0.
     */
    private static Integer findOffsetIndex() {
        int offset = PeriodicRefresher.currentSecondOfDay();
        int index = 0;
        for (int idx = 0; idx < offsetSeconds.length; idx++) {
            int timeOffset = offsetSeconds[idx];
            if (offset < timeOffset) {
                index = idx;
                break;
            }
        }
        return index;

    }
    public static int getCurrentOffset() {
        return offsetSeconds[findOffsetIndex()];
    }
    public static int getNextOffset() {
        int offsetIndex = findOffsetIndex();
        // After the last slot, the next offset wraps to the first, 7200.
        return offsetIndex == (offsetSeconds.length-1)?
                offsetSeconds[0] : offsetSeconds[offsetIndex+1];
    }
    /**
     * Reads the whole stream into memory in 8 KB chunks and closes it once the end is reached.
     */
    static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bArray = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = inStream.read(buf)) != -1)
            bArray.write(buf, 0, len);
        inStream.close();
        return bArray.toByteArray();
    }
    /**
     * With next false the code names today's day type; with next true it names tomorrow's. Friday
     * gives SAT, Saturday gives SUN, Sunday gives WKD, and Monday to Thursday stay WKD.
     */
    private static String getDayCode(boolean next) {
        Calendar day = Calendar.getInstance();
        int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
        String dayCode;
        if (dayOfWeek == Calendar.SATURDAY)
            dayCode = next?"SUN":"SAT";
        else if (dayOfWeek == Calendar.SUNDAY)
            dayCode = next?"WKD":"SUN";
        else if (dayOfWeek == Calendar.FRIDAY)
            dayCode = next?"SAT":"WKD";
        else
            dayCode = "WKD";
        return dayCode;
    }
    /**
     * Builds the asset name from the day type and the slot end. On a Tuesday at 09:30 the current
     * name is WKD_36000 and the next is WKD_43200. On a Friday at 23:00 the next slot wraps to the
     * following day, giving SAT_7200.
     */
    private static String getScheduleName(boolean next) {
        Integer timeOfDay = findOffsetIndex();
        Integer timeOffset = offsetSeconds[timeOfDay];
        String dayCode = getDayCode(false);
        if (next) {
            if (timeOfDay == offsetSeconds.length-1) {
                dayCode = getDayCode(true);
                timeOffset = offsetSeconds[0];
            } else {
                timeOffset = offsetSeconds[timeOfDay+1];
            }
        }
        return dayCode + '_' + timeOffset.toString();
    }
    public static TransitData loadCachedSchedule(Context context) {
        TransitData myFeed = null;
        try {
            FileInputStream inFeed = new FileInputStream(WhereIsMyTrainApp.getFeedFile(context));
            myFeed = TransitData.parseFrom(readStream(inFeed));
        } catch (IOException e) {
            // On a read failure the method returns null but also starts a feed download, at most
            // once every 30 seconds. The last attempt time lives in the APP preferences, so a
            // failure 20 seconds after the previous forced download starts none.
            SharedPreferences prefs = context.getSharedPreferences("APP", Context.MODE_PRIVATE);
            long lastTry = prefs.getLong(context.getString(R.string.prefs_last_force_download), 0) ;
            long now = System.currentTimeMillis();
            long diff = now-lastTry ;
            if (diff > 30*1000) {
                Log.e("WIMT", "Forcing Download");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(context.getString(R.string.prefs_last_force_download), now);
                editor.apply();
                FeedNetwork.startFeedDownload(context);
            }
        }
        return myFeed;
    }
    /**
     * Returns null when the asset is missing or cannot be parsed, since every exception is
     * swallowed.
     */
    public static ScheduleResponse loadAssetTimetable(AssetManager am, String scheduleFile) {
        ScheduleResponse mySchedule = null;
        try {
            mySchedule = ScheduleResponse.parseFrom(readStream(am.open(scheduleFile)));
        } catch (Exception ignored) {
        }
        return mySchedule;
    }
    /**
     * Same as loadAssetTimetable, but parses the asset as TransitData; returns null on any
     * failure.
     */
    public static TransitData loadAssetSchedule(AssetManager am, String scheduleFile) {
        TransitData mySchedule = null;
        try {
            mySchedule = TransitData.parseFrom(readStream(am.open(scheduleFile)));
        } catch (Exception ignored) {
        }
        return mySchedule;
    }
    public static void applyCachedRoutes(Context context, TripSchedule[] routes) {
        // Reading and merging happen under the feed lock, so other code taking the same lock never
        // sees the route array half filled.
        WhereIsMyTrainApp.feedLock.lock();
        try {
            TransitData schedule = loadCachedSchedule(context);
            // Only use the cached feed if it is less than 10 minutes old
            if ((schedule != null) && System.currentTimeMillis() - schedule.timestamp < 10*60*1000 ) {
                // Each trip is stored at the index given by its order, replacing that slot's
                // previous schedule; order must lie inside the routes array.
                for (TripSchedule route: schedule.trips)
                    routes[route.order] = route;
            }
        } finally {
            WhereIsMyTrainApp.feedLock.unlock();
        }
    }
    /**
     * Returns at once. routes is filled later on the new thread, or left unchanged if the cache is
     * missing or stale.
     */
    public static void loadInBackground(Context context, TripSchedule[] routes) {
        new ScheduleLoadThread(context, routes).start();
    }
    private static void loadSchedulesInThread(List<TripSchedule> schedule, AssetManager am, boolean addNext) {
        new Thread(new AssetScheduleTask(schedule, am, addNext)).start();
    }
    static void loadAssetSchedules(List<TripSchedule> schedule, AssetManager am, boolean addNext) {
        // The file is read and parsed before the lock is taken, so only the addAll on the shared
        // list is serialised.
        String scheduleFile = "schedules/" + getScheduleName(addNext) + ".pbf";
        TransitData sched = loadAssetSchedule(am, scheduleFile);
        WhereIsMyTrainApp.feedLock.lock();
        try {
            schedule.addAll(Arrays.asList(sched.trips));
        } finally {
            WhereIsMyTrainApp.feedLock.unlock();
        }
    }
    /**
     * With async true the call returns before the list has been extended; with false it blocks
     * until the asset is loaded.
     */
    public static void loadSchedules(List<TripSchedule> schedule, AssetManager am, boolean addNext, boolean async) {
        if (async)
            loadSchedulesInThread(schedule, am, addNext);
        else
            loadAssetSchedules(schedule, am, addNext);
    }
}
