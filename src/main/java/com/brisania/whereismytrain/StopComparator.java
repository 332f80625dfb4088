/*
 * Comparator used through its untyped compare, which casts both arguments to Station.
 */
package com.brisania.whereismytrain;

import java.util.Comparator;

/**
 * Orders stops by ascending distance.
 */
class StopComparator implements Comparator<Object> {
    final SubwayMapView mapView;
    StopComparator(SubwayMapView mapView) {
        this.mapView = mapView;
    }
    
    public int compareStops(Station lhs, Station rhs) {
        // A smaller distance sorts first: 0.8 against 1.2 gives -1; equal distances give 0, so
        // stable sorts keep their original order.
        if (lhs.distance < rhs.distance) return -1;
        else if (lhs.distance > rhs.distance) return 1;
        else return 0;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Arguments that are not Station throw ClassCastException.
        return compareStops(
            (Station) lhs,
            (Station) rhs
        );
    }
}
