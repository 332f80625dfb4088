/*
 * Identity of an entry rests solely on sortKey. equals, hashCode and compareTo all use it and
 * ignore station and direction, so two entries with the same key count as the same in sets, maps
 * and sorted lists.
 */
package com.brisania.whereismytrain;

/**
* The StationEntry class identifies a station in one direction of travel
*/
public class StationEntry implements Comparable {
    StationEntry(Station station, int sortKey, boolean uptown) {
        this.station = station;
        this.uptown = uptown;
        this.sortKey = sortKey;
    }
    final Station station;
    final boolean uptown;
    final int sortKey;
    public int compareSortKey(StationEntry otherEntry) {
        // Explicit comparisons rather than subtraction keep the sign correct for any int keys.
        if (this.sortKey < otherEntry.sortKey)
            return -1;
        else if (this.sortKey > otherEntry.sortKey)
            return 1;
        else
            return 0;
    }
    public int compareTo(Object otherObj) {
        StationEntry otherEntry = (StationEntry)otherObj;
        return compareSortKey(otherEntry);
    }
    public boolean equals(Object otherObj) {
        if (otherObj instanceof StationEntry) {
            StationEntry otherEntry = (StationEntry) otherObj;
            return otherEntry.sortKey == this.sortKey;
        } else
            return false;
    }
    public int hashCode() {
        return sortKey;
    }

}
