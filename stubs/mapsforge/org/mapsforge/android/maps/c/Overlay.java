/*
 * Stand-in for mapsforge 0.3's overlay item base: something the MapView draws.
 */
package org.mapsforge.android.maps.c;

import android.graphics.Canvas;

import org.mapsforge.android.maps.o;

public abstract class Overlay {
    public abstract void draw(Canvas canvas, o projection);
}
