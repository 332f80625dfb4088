/*
 * Orders route strings by the integer left after removing every non-digit, so "9" sorts before
 * "12A" because 12 - 9 = 3.
 */
package com.brisania.whereismytrain;

import java.util.Comparator;

class RouteNumberComparator implements Comparator {
    final BusOverlay owner;

    RouteNumberComparator(BusOverlay busOverlay) {
        this.owner = busOverlay;
    }

    public int compareRouteNumbers(String left, String right) {
        // A string with no digits leaves an empty string, which makes parseInt throw
        // NumberFormatException.
        int leftValue = Integer.parseInt(left.replaceAll("[^\\d]", ""));
        int rightValue = Integer.parseInt(right.replaceAll("[^\\d]", ""));
        return leftValue - rightValue;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRouteNumbers((String) lhs, (String) rhs);
    }
}
