/*
 * Shows the subway map PDF from the assets and lets the user pinch to scale it. onCreate copies
 * the PDF into the cache directory once, opens its first page with PdfRenderer, and keeps the
 * renderer and page open until onDestroy. The gesture and touch helpers are given this activity,
 * and the scale field is read by applyScale and refreshMap. applyScale stretches the ImageView at
 * once and posts refreshMap 300 ms later. refreshMap renders the page into a new bitmap sized to
 * the page times scale, so the image is sharp again.
 */
package com.brisania.whereismytrain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the MTA subway map, a PDF in the assets; pinch to scale it.
 */
public class MtaMapViewer extends Activity {
    ImageView mapImage;
    PdfRenderer.Page mapPage;
    Bitmap mapBitmap;
    ScaleGestureDetector gestureDetector;
    float scale = 1f;
    private PdfRenderer renderer;
    private final MapRefreshRunnable refreshRunnable = new MapRefreshRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mta_map_viewer);
        mapImage = (ImageView) findViewById(R.id.map_image);
        findViewById(R.id.map_close).setOnClickListener(new CloseMapListener(this));
        try {
            // PdfRenderer needs a seekable file: copy the map out of the assets once
            File mapFile = new File(getCacheDir(), "subway_map.pdf");
            if (!mapFile.exists()) {
                // copied whole to a part file first, so a failed copy is not taken for the map
                File partFile = new File(getCacheDir(), "subway_map.pdf.part");
                try (InputStream in = getAssets().open("subway_map.pdf");
                     FileOutputStream out = new FileOutputStream(partFile)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1)
                        out.write(buf, 0, len);
                }
                // The rename runs after try-with-resources has closed both streams, so
                // subway_map.pdf only appears once the copy has finished.
                partFile.renameTo(mapFile);
            }
            renderer = new PdfRenderer(ParcelFileDescriptor.open(mapFile, ParcelFileDescriptor.MODE_READ_ONLY));
            // Only the first page of the PDF is shown.
            mapPage = renderer.openPage(0);
        } catch (IOException e) {
            Log.e("WIMT", "Cannot open the subway map", e);
            // A failure ends the activity before any listener is set and leaves mapPage null,
            // which onDestroy checks.
            finish();
            return;
        }
        gestureDetector = new ScaleGestureDetector(this, new ScaleListener(this));
        mapImage.setOnTouchListener(new MapTouchListener(this));
        mapImage.getViewTreeObserver().addOnGlobalLayoutListener(new MapLayoutListener(this));
    }

    /** Scales the shown map now, and renders it sharp at that scale once the gesture settles. */
    void applyScale() {
        mapImage.setScaleX(scale);
        mapImage.setScaleY(scale);
        // Removing the pending render before posting again restarts the 300 ms wait. A stream of
        // scale changes therefore renders only once, after the last change.
        mapImage.removeCallbacks(refreshRunnable);
        mapImage.postDelayed(refreshRunnable, 300);
    }

    void refreshMap() {
        // The bitmap grows with the scale: a 600 x 800 page at scale 1.5 gives a 900 x 1200
        // bitmap.
        int width = (int) (mapPage.getWidth() * scale);
        int height = (int) (mapPage.getHeight() * scale);
        Matrix transform = new Matrix();
        // The matrix scales the page content to fill the larger bitmap; without it the page would
        // be drawn at its base size in one corner.
        transform.setScale(scale, scale);
        mapBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mapPage.render(mapBitmap, null, transform, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        mapImage.setImageBitmap(mapBitmap);
    }

    @Override
    protected void onDestroy() {
        if (mapPage != null) {
            // A queued refresh is dropped before the page closes, so no render runs on a closed
            // page.
            mapImage.removeCallbacks(refreshRunnable);
            mapPage.close();
            renderer.close();
        }
        super.onDestroy();
    }
}
