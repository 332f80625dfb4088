/*
 * Feeds every touch on the map to the viewer's gesture detector; returning false leaves the event
 * unconsumed for the view's own handling.
 */
package com.brisania.whereismytrain;

import android.view.MotionEvent;
import android.view.View;

class MapTouchListener implements View.OnTouchListener
{
    final MtaMapViewer viewer;

    MapTouchListener(MtaMapViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        viewer.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }
}
