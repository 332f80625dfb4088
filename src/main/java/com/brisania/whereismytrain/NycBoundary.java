package com.brisania.whereismytrain;

import android.location.Location;

public class NycBoundary
{
    // in clockwise order starting from north Bronx
    private static final org.mapsforge.a.a.c[] NYC_BOUNDARY_POINTS = new org.mapsforge.a.a.c[]
    {
        new org.mapsforge.a.a.c(40.923, -73.933), // North Bronx
        new org.mapsforge.a.a.c(40.928, -73.834), // East Bronx
        new org.mapsforge.a.a.c(40.882, -73.753),
        new org.mapsforge.a.a.c(40.815, -73.793),
        new org.mapsforge.a.a.c(40.571, -73.716),
        new org.mapsforge.a.a.c(40.514, -73.977),
        new org.mapsforge.a.a.c(40.633, -74.057),
        new org.mapsforge.a.a.c(40.740, -74.040),
        new org.mapsforge.a.a.c(40.923, -73.933)  // North Bronx again
    };

    /*
        Determines if a point is inside or outside NYC
     */
    public static boolean isInsideNyc(Location location)
    {
        // Count the boundary edges crossed by a ray going east from the point
        int turns = 0;
        // The last point repeats the first, so length - 1 edges close the polygon.
        for(int i = 0; i < NYC_BOUNDARY_POINTS.length -1;++i)
        {
            if(crossesEdge(location, NYC_BOUNDARY_POINTS[i], NYC_BOUNDARY_POINTS[i+1]))
                turns++;
        }

        // An odd number of crossings means the point is inside.
        return ((turns % 2) == 1);
    }

    private static boolean crossesEdge(Location l, org.mapsforge.a.a.c p1, org.mapsforge.a.a.c p2)
    {
        double y1 = p1.a;
        double y2 = p2.a;
        double x1 = p1.b_3;
        double x2 = p2.b_3;
        double y = l.getLatitude();
        double x = l.getLongitude();

        // Check for easy rejections: edge fully above, fully below, or fully west of the point
        if
        (
            (y1 > y && y2 > y)
            ||
            (y1 < y && y2 < y)
            ||
            (x1 < x && x2 < x) // smaller longitude is further west
        )
            return false;

        // Compute the line's slope
        double slope = (y1 - y2) / (x1 - x2);

        /* Finds X for our point Y

           y = Yi + M(x - Xi)
           x = (y - (Yi - M*Xi)) / M
        */

        double westX = (y - (y1 + (-(x1) * slope))) / slope;

        // the edge lies east of the point, so the eastward ray crosses it
        return westX > x;
    }
}
