/*
 * Applies pinch zoom to the viewer's scale, clamped to 0.25..2.0, and calls applyScale only when
 * the value actually changed.
 */
package com.brisania.whereismytrain;

import android.util.Log;
import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
  final MtaMapViewer viewer;
  ScaleListener(MtaMapViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    float oldScale = viewer.scale;
    Log.e("WIMT", "old scale: " + viewer.scale + " new factor: " + detector.getScaleFactor());
    viewer.scale *= detector.getScaleFactor();

    // Don't let the object get too small or too large.
    viewer.scale = Math.max(0.25f, Math.min(viewer.scale, 2.0f));

    if(oldScale != viewer.scale) {
      viewer.applyScale();
    }

    // Returning true tells the detector the factor was used, so the next factor is measured from
    // this event.
    return true;
  }
}
