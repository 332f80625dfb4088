/*
 * Stand-in for mapsforge 0.3's polyline (shrunk name org.mapsforge.android.maps.c.h):
 * a polygonal chain drawn with a paint.
 */
package org.mapsforge.android.maps.c;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import org.mapsforge.android.maps.o;

public class h extends Overlay {
    private final g chain;
    private final Paint paint;

    public h(g chain, Paint paint) {
        this.chain = chain;
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas, o projection) {
        Path path = new Path();
        for (org.mapsforge.a.a.c point : chain.points) {
            Point pixel = projection.a(point, null);
            if (path.isEmpty()) path.moveTo(pixel.x, pixel.y);
            else path.lineTo(pixel.x, pixel.y);
        }
        canvas.drawPath(path, paint);
    }
}
