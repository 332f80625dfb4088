/*
 * Stand-in for mapsforge 0.3's geographic point (shrunk name org.mapsforge.a.a.c),
 * with only the members this app calls. mapsforge 0.3 is not served by any registry.
 */
package org.mapsforge.a.a;

public class c {
    /** latitude in degrees */
    public final double a;
    /** longitude in degrees */
    public final double b_3;

    public c(double latitude, double longitude) {
        this.a = latitude;
        this.b_3 = longitude;
    }
}
