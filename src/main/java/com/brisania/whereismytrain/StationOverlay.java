/*
 * Map overlay item for one station. It is placed at the station's coordinates with a shared marker
 * icon and answers map taps by checking whether the tap lands near that station. The icon and
 * markerSize are static and created once by getMarkerIcon. The constructor calls getMarkerIcon
 * before any tap can be tested, so onTap can rely on markerSize being set.
 */
package com.brisania.whereismytrain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import org.mapsforge.android.maps.MapView;

public class StationOverlay extends org.mapsforge.android.maps.c.c implements OnMapTapListener
{
    StationOverlay(Resources resources, Station station) {
        super(new org.mapsforge.a.a.c(station.location.getLatitude(), station.location.getLongitude()),
               org.mapsforge.android.maps.c.c.a(getMarkerIcon(resources)));
        this.station = station;
    }
    private static BitmapDrawable cachedIcon = null;
    private static final int markerColor = Color.parseColor("#5fb2fb");
    private static int markerSize;
    public static BitmapDrawable getMarkerIcon(Resources resources) {
        // The first Resources passed fixes the icon and size for all later overlays. The icon is
        // 16 density-independent units square, so density 2.0 gives 32. Its corners are rounded by
        // a fifth of that, and a white bold M is drawn centred on it.
        if (cachedIcon == null) {
            markerSize = (int) (16.0f * resources.getDisplayMetrics().density + 0.5f);
            float scaledDensity = resources.getDisplayMetrics().scaledDensity;
            Bitmap bitmap = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888);
            bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(markerColor);
            canvas.drawRoundRect(
                    new RectF(0,0, markerSize, markerSize),
                    markerSize/5, markerSize/5,
                    paint);
            paint.setColor(Color.WHITE);
            paint.setSubpixelText(true);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextSize(17*scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect r = new Rect();
            paint.getTextBounds("M", 0, 1, r);
            canvas.drawText("M", markerSize/2, markerSize/2+(r.bottom-r.top)/2, paint);
            cachedIcon = new BitmapDrawable(resources, bitmap);
        }
        return cachedIcon;
    }
    public Station station;
    @Override
    public boolean onTap(org.mapsforge.a.a.c mapPosition, MapView mapView)
    {
        org.mapsforge.android.maps.o projection = mapView.getProjection();
        Point p1 = projection.a(mapPosition, null);
        Point p2 = projection.a(station.position, null);
        // The tap hits when both projected points exist and differ by at most markerSize on each
        // axis, a box twice the marker's width. With markerSize 32, an offset of 30 by 10 counts
        // and an offset of 40 by 0 does not.
        return p1 != null && p2 != null && Math.abs(p1.x - p2.x) <= markerSize && Math.abs(p1.y - p2.y) <= markerSize;
    }
}
