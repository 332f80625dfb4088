/*
 * Follows the subway map button into MtaMapViewer: the intent the app starts is used to build the
 * viewer activity, whose first rendered page is then pinch-zoomed and closed. The gesture scales
 * the view at once, and after 300 ms of clock the page bitmap is expected at the new size. Closing
 * must finish the activity with RESULT_OK.
 */
package com.brisania.whereismytrain;

import static com.brisania.whereismytrain.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MtaMapViewerTest {

    @Test
    public void mapButtonOpensPdfMapThatPinchScalesAndCloseReturns() {
        startServer();
        SubwayMapView app = startApp();
        app.findViewById(R.id.subway_map_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MtaMapViewer.class.getName(), started.getComponent().getClassName());

        // The viewer is built from the very intent the app started, so it receives whatever extras
        // that intent carries.
        MtaMapViewer viewer = Robolectric.buildActivity(MtaMapViewer.class, started).setup().get();
        ImageView map = (ImageView) viewer.findViewById(R.id.map_image);
        // Polls until the page bitmap is set; it first comes out at 612 by 792.
        await(() -> map.getDrawable() != null);
        Bitmap page = ((BitmapDrawable) map.getDrawable()).getBitmap();
        assertEquals(612, page.getWidth());
        assertEquals(792, page.getHeight());

        // two fingers 200 px apart spread to 240 (the gesture starts), then to 300: x1.25
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        map.dispatchTouchEvent(fingers(0, 0, MotionEvent.ACTION_DOWN, 60, 200));
        map.dispatchTouchEvent(fingers(0, 0, second, 60, 200, 260, 200));
        map.dispatchTouchEvent(fingers(0, 0, MotionEvent.ACTION_MOVE, 40, 200, 280, 200));
        map.dispatchTouchEvent(fingers(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 310, 200));
        map.dispatchTouchEvent(fingers(0, 0, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 200, 310, 200));
        map.dispatchTouchEvent(fingers(0, 0, MotionEvent.ACTION_UP, 10, 200));
        // viewer.scale and the view's scaleX must both carry the gesture's factor before any
        // re-render happens.
        assertEquals(1.25f, viewer.scale, 0.001f);
        assertEquals(1.25f, map.getScaleX(), 0.001f);
        runFor(Duration.ofMillis(300));
        Bitmap sharp = ((BitmapDrawable) map.getDrawable()).getBitmap();
        // The re-rendered page is the first one times 1.25: 612 × 1.25 = 765 and 792 × 1.25 = 990.
        assertEquals(765, sharp.getWidth());
        assertEquals(990, sharp.getHeight());

        viewer.findViewById(R.id.map_close).performClick();
        // Close must report RESULT_OK and finish the viewer.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(viewer.isFinishing());
    }
}
