/*
 * Stand-in for mapsforge 0.3's screen point (shrunk name org.mapsforge.a.a.e).
 */
package org.mapsforge.a.a;

public class e {
    /** x in pixels */
    public final double a;
    /** y in pixels */
    public final double b;

    public e(double x, double y) {
        this.a = x;
        this.b = y;
    }
}
