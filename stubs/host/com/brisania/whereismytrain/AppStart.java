/*
 * The app's start here. Robolectric stands in for the Android host: this launches SubwayMapView
 * (the launcher activity) with the stand-in servers of stubs/, lets it settle, prints what the
 * screen shows (the header's stations and their arrivals) and saves a screenshot.
 * Run by `mvn -q test-compile exec:exec` (see README).
 */
package com.brisania.whereismytrain;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisania.whereismytrain.stubs.TransitFeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TransitFeedServer server = TransitFeedServer.start(new File("src/main/assets"));
        SubwayMapView app = Robolectric.buildActivity(SubwayMapView.class).setup().get();
        // let the background loads, the feed download and the refreshes run
        for (int i = 0; i < 8; i++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        System.out.println("Where is my train: " + app.transitData.stations.length + " stations, "
                + app.transitData.routeBadgesById.size() + " routes, "
                + app.transitData.busStopsById.size() + " bus stops; markers on the map: " + app.mapView.overlays.size());
        ViewGroup pages = (ViewGroup) app.floatingPanel.findViewById(R.id.routes_eta_flipper);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            boolean live = page.findViewById(R.id.eta_live_indicator).getVisibility() == View.VISIBLE;
            System.out.println(((TextView) page.findViewById(R.id.current_stop)).getText() + (live ? "  [LIVE]" : ""));
            System.out.println("  Uptown:   " + arrivals(app, (ViewGroup) page.findViewById(R.id.etas_layout_uptown)));
            System.out.println("  Downtown: " + arrivals(app, (ViewGroup) page.findViewById(R.id.etas_layout_downtown)));
        }
        View screen = app.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/screenshot.png");
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    private static String arrivals(SubwayMapView app, ViewGroup etas) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < etas.getChildCount(); i++) {
            View eta = etas.getChildAt(i);
            ImageView badge = (ImageView) eta.findViewById(R.id.eta_image);
            if (badge == null) {
                text.append(((TextView) eta).getText());
                continue;
            }
            Drawable icon = badge.getDrawable();
            for (RouteBadge route : app.transitData.routeBadgesById.values())
                if (route.icon == icon) text.append(route.lineCode).append(route.lettered ? "" : " express");
            text.append(' ').append(((TextView) eta.findViewById(R.id.eta_text)).getText()).append("   ");
        }
        return text.toString();
    }
}
