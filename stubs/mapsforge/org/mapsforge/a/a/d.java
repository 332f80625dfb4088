/*
 * Stand-in for mapsforge 0.3's map position (shrunk name org.mapsforge.a.a.d):
 * a centre point and a zoom level.
 */
package org.mapsforge.a.a;

public class d {
    public final c point;
    public final byte zoomLevel;

    public d(c point, byte zoomLevel) {
        this.point = point;
        this.zoomLevel = zoomLevel;
    }
}
