/*
 * Stand-in for mapsforge 0.3's map view position (shrunk name g): centre and zoom level.
 */
package org.mapsforge.android.maps;

import org.mapsforge.a.a.c;
import org.mapsforge.a.a.d;

public class g {
    private static final byte MAX_ZOOM = 20;
    private final MapView mapView;
    private double latitude, longitude;
    private byte zoomLevel;

    g(MapView mapView) {
        this.mapView = mapView;
    }

    public synchronized c getCenter() {
        return new c(latitude, longitude);
    }

    public synchronized byte getZoomLevel() {
        return zoomLevel;
    }

    /** Sets the centre and zoom level. */
    public void a(d mapPosition) {
        synchronized (this) {
            latitude = mapPosition.point.a;
            longitude = mapPosition.point.b_3;
            zoomLevel = (byte) Math.max(0, Math.min(MAX_ZOOM, mapPosition.zoomLevel));
        }
        mapView.a();
    }

    /** Changes the zoom level by the given difference; ends a pinch's frame scaling. */
    public void a(byte zoomLevelDiff, float scale) {
        synchronized (this) {
            zoomLevel = (byte) Math.max(0, Math.min(MAX_ZOOM, zoomLevel + zoomLevelDiff));
        }
        mapView.getFrameBuffer().matrix.reset();
        mapView.a();
    }

    /** Moves the map by the given pixels, as a drag does: the map follows the finger. */
    public void a(float moveHorizontal, float moveVertical) {
        synchronized (this) {
            c center = o.fromPixels(o.longitudeToPixelX(longitude, zoomLevel) - moveHorizontal,
                    o.latitudeToPixelY(latitude, zoomLevel) - moveVertical, zoomLevel);
            latitude = center.a;
            longitude = center.b_3;
        }
        mapView.a();
    }

    /** Zooms in by one level. */
    public void e() {
        a((byte) 1, 2f);
    }

    /** Zooms out by one level. */
    public void f() {
        a((byte) -1, 0.5f);
    }
}
