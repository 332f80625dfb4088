/*
 * Pinch-zoom listener for the map. During the gesture it scales the frame buffer about the view's
 * centre and multiplies a running zoom factor. When the gesture ends, it turns that factor into a
 * whole zoom step and refreshes which stop overlays are shown.
 */
package com.brisania.whereismytrain;

import android.view.ScaleGestureDetector;

import org.mapsforge.android.maps.MapView;

class MapScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    MapScaleListener(SubwayMapView subwayMap, MapView mapView) {
        this.mapView = mapView;
        this.subwayMap = subwayMap;
    }
    private final MapView mapView;
    private final SubwayMapView subwayMap;
    private float focusX;
    private float focusY;
    private float zoomLevel;
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        this.zoomLevel *= scaleFactor;
        mapView.getFrameBuffer().a(scaleFactor, scaleFactor, focusX, focusY);
        mapView.a();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        this.zoomLevel = 1f;
        // The focus is the view centre, halved by shifting, and it stays fixed for the whole
        // gesture.
        this.focusX = mapView.getWidth() >> 1;
        this.focusY = mapView.getHeight() >> 1;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Rounds the base-2 logarithm of the accumulated factor: 3.0 gives 1.58 and so 2, 0.5
        // gives -1, and 1.0 gives 0.
        byte zoomLevelNew = (byte) Math.round(Math.log(this.zoomLevel) / Math.log(2));
        mapView.getMapViewPosition().a(zoomLevelNew, this.zoomLevel);
        subwayMap.updateStopOverlayVisibility();
    }
}
