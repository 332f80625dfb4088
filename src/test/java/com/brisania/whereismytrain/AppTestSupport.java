package com.brisania.whereismytrain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.brisania.whereismytrain.stubs.TransitFeedServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the tests share: the app's start, the server replacement, waiting and touching. */
final class AppTestSupport {
    private static TransitFeedServer server;

    static void startServer() {
        // One server serves the assets folder to all tests in the JVM. lastDownloadTime is reset
        // on every call so that no download time carries over between tests.
        if (server == null) server = TransitFeedServer.start(new File("src/main/assets"));
        FeedNetwork.lastDownloadTime = 0;
    }

    /** Starts the main screen and waits until the bus routes are loaded and the stops panel is up. */
    static SubwayMapView startApp() {
        SubwayMapView app = Robolectric.buildActivity(SubwayMapView.class).setup().get();
        await(() -> app.floatingPanel != null);
        return app;
    }

    /** Runs the main looper a frame at a time, giving background threads time, until the condition holds (at most 10 s). */
    static void await(BooleanSupplier condition) {
        // The limit is wall-clock time, since idleFor moves only the looper's fake clock. Each
        // round advances that clock 16 ms and sleeps 20 ms so background threads can post results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's clock run for the given time. */
    static void runFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static Station station(TransitData data, String name) {
        for (Station station : data.stations)
            if (station.name.equals(name)) return station;
        throw new AssertionError("no station " + name);
    }

    /** A finger put down at the points in turn and lifted at the last one. */
    static void touch(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Points are 20 ms apart: i steps by 2, so the times are down plus 0, 20, 40 and so
            // on.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        // The lift comes 5 ms after the last point, so a single point gives a down and an up 5 ms
        // apart, which is a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + last * 10 + 5, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** One touch event with a pointer at each (x, y) pair. */
    static MotionEvent fingers(long down, long time, int action, float... xy) {
        // Pointer ids run from 0 to count - 1; an odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // No meta or button state, precision 1, device 0, no edge flags, touchscreen source and no
        // flags.
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
