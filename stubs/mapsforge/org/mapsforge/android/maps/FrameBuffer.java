/*
 * Stand-in for mapsforge 0.3's frame buffer: only the scaling of the drawn map
 * while a pinch is in progress.
 */
package org.mapsforge.android.maps;

import android.graphics.Matrix;

public class FrameBuffer {
    final Matrix matrix = new Matrix();

    /** Scales the current frame around the pivot point. */
    public void a(float scaleX, float scaleY, float pivotX, float pivotY) {
        matrix.postScale(scaleX, scaleY, pivotX, pivotY);
    }
}
