/*
 * Stand-in for mapsforge 0.3's marker (shrunk name org.mapsforge.android.maps.c.c):
 * a drawable centred on a point of the map.
 */
package org.mapsforge.android.maps.c;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import org.mapsforge.android.maps.o;

public class c extends Overlay {
    private final org.mapsforge.a.a.c point;
    private final Drawable drawable;

    public c(org.mapsforge.a.a.c point, Drawable drawable) {
        this.point = point;
        this.drawable = drawable;
    }

    /** Sets the drawable's bounds so that it is centred on its point. */
    public static Drawable a(Drawable drawable) {
        int halfWidth = drawable.getIntrinsicWidth() / 2;
        int halfHeight = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        return drawable;
    }

    /** The marker's point. */
    public org.mapsforge.a.a.c a() {
        return point;
    }

    @Override
    public void draw(Canvas canvas, o projection) {
        Point pixel = projection.a(point, null);
        canvas.save();
        canvas.translate(pixel.x, pixel.y);
        drawable.draw(canvas);
        canvas.restore();
    }
}
