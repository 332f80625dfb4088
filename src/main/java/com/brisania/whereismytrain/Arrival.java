/*
 * Pairs a train alert with the station it is reaching and the seconds left, and orders arrivals
 * soonest first so that lists of them sort by waiting time.
 */
package com.brisania.whereismytrain;

class Arrival implements Comparable {

    Arrival(Station station, ArrivalAlert train, int secondsUntil){
        this.station = station;
        this.train = train;
        this.secondsUntil = secondsUntil;
    }
    final Station station;
    final ArrivalAlert train;
    final int secondsUntil;
    /**
     * Negative when this arrival is sooner; for example, 90 seconds against 300 gives -210.
     */
    public int compareSeconds(Arrival otherEntry) {
        return this.secondsUntil - otherEntry.secondsUntil;
    }
    public int compareTo(Object otherObj) {
        Arrival otherEntry = (Arrival)otherObj;
        return compareSeconds(otherEntry);
    }

}
