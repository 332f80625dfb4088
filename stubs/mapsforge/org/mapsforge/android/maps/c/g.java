/*
 * Stand-in for mapsforge 0.3's polygonal chain (shrunk name org.mapsforge.android.maps.c.g).
 */
package org.mapsforge.android.maps.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class g {
    final List<org.mapsforge.a.a.c> points;

    public g(Collection<org.mapsforge.a.a.c> points) {
        this.points = new ArrayList<org.mapsforge.a.a.c>(points);
    }
}
