/*
 * Stand-in for mapsforge 0.3's projection (shrunk name o): Web Mercator with
 * 256-pixel tiles, between points on the earth and pixels of the MapView.
 */
package org.mapsforge.android.maps;

import android.graphics.Point;

import org.mapsforge.a.a.c;

public class o {
    private final MapView mapView;

    o(MapView mapView) {
        this.mapView = mapView;
    }

    static double mapSize(byte zoomLevel) {
        return 256L << zoomLevel;
    }

    static double longitudeToPixelX(double longitude, byte zoomLevel) {
        return (longitude + 180) / 360 * mapSize(zoomLevel);
    }

    static double latitudeToPixelY(double latitude, byte zoomLevel) {
        double sinLatitude = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * mapSize(zoomLevel);
    }

    static c fromPixels(double pixelX, double pixelY, byte zoomLevel) {
        double size = mapSize(zoomLevel);
        double longitude = 360 * (pixelX / size - 0.5);
        double latitude = 90 - 360 * Math.atan(Math.exp(-(0.5 - pixelY / size) * 2 * Math.PI)) / Math.PI;
        return new c(latitude, longitude);
    }

    /** The pixel of the view where the point lies. */
    public Point a(c point, Point reuse) {
        g position = mapView.getMapViewPosition();
        c center = position.getCenter();
        byte zoom = position.getZoomLevel();
        Point out = reuse == null ? new Point() : reuse;
        out.x = (int) Math.round(longitudeToPixelX(point.b_3, zoom) - longitudeToPixelX(center.b_3, zoom)
                + mapView.getWidth() / 2.0);
        out.y = (int) Math.round(latitudeToPixelY(point.a, zoom) - latitudeToPixelY(center.a, zoom)
                + mapView.getHeight() / 2.0);
        return out;
    }

    /** The point on the earth under the pixel of the view. */
    public c a(int x, int y) {
        g position = mapView.getMapViewPosition();
        c center = position.getCenter();
        byte zoom = position.getZoomLevel();
        return fromPixels(longitudeToPixelX(center.b_3, zoom) + x - mapView.getWidth() / 2.0,
                latitudeToPixelY(center.a, zoom) + y - mapView.getHeight() / 2.0, zoom);
    }
}
