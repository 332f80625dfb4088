/*
 * Models one subway station: its name, index, map position, route badges, directional entries,
 * connected stations and up to two arrival displays, one per direction. A display exists only
 * after attachEtaView or attachWidgetView. Arrivals added for a direction without a display are
 * dropped, and renderEtas or updateWidgets draw whichever displays exist. clearEta removes a
 * display so that a later attach can create a new one.
 */
package com.brisania.whereismytrain;

import android.content.Context;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brisania.whereismytrain.feed.Itinerary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Station {
    Station(Itinerary stationData, int stationIndex){
        this.name = stationData.name;
        this.index = stationIndex;
        // The location is built from the itinerary's coordinates and then copied into the position
        // field, so both agree.
        this.location = new Location("MTA");
        this.location.setLatitude(stationData.position.latitude);
        this.location.setLongitude(stationData.position.longitude);
        this.position = new org.mapsforge.a.a.c(this.location.getLatitude(), this.location.getLongitude());
        this.routeBadges = new HashSet<>();
        this.uptownEta = null ;
        this.downtownEta = null;
        // The connection list exists only when the data lists connections. For other stations it
        // is null, so addConnectedStation must be called only on stations that had connections.
        this.connectedStations = stationData.connections.length > 0? new ArrayList<Station>(): null;
    }
    final String name;
    final int index;
    /**
     * RouteBadge does not override equals, so this set holds badges by identity.
     */
    Set<RouteBadge> routeBadges;
    StationEntry uptownEntry;
    StationEntry downtownEntry;
    // Arrival displays for each direction, created when a view is attached
    private EtaDisplay uptownEta;
    private EtaDisplay downtownEta;
    List<Station> connectedStations;
    private EtaDisplay getEta(boolean uptown) {
        return uptown?this.uptownEta:this.downtownEta;
    }
    public void updateWidgets() {
        if (this.uptownEta != null)
            this.uptownEta.updateWidget();
        if (this.downtownEta != null)
            this.downtownEta.updateWidget();
    }
    public void attachEtaView(Context context, ViewGroup etaLayout, TextView statusText, boolean uptown) {
        if (uptown) {
            // Only the first attach per direction creates a display; later calls keep the existing
            // layout until clearEta is called.
            if (uptownEta == null)
                this.uptownEta = new EtaDisplay(this, context, etaLayout, statusText);
        } else {
            if (downtownEta == null)
                this.downtownEta = new EtaDisplay(this, context, etaLayout, statusText);
        }

    }
    public void attachWidgetView(Context context, RemoteViews etaLayout,  boolean uptown) {
        if (uptown) {
            if (uptownEta == null)
                this.uptownEta = new EtaDisplay(this, context, etaLayout, this.name + " Uptown");
        } else {
            if (downtownEta == null)
                this.downtownEta = new EtaDisplay(this, context, etaLayout, this.name + " Downtown");
        }
    }
    public void updateDistance(Location userLocation) {
        // Distance in metres from the station to the user, as Location.distanceTo computes it.
        this.distance = this.location.distanceTo(userLocation);
    }

    public float distance;
    final Location location;
    final org.mapsforge.a.a.c position;
    public void addRouteBadge(RouteBadge rb) {
        this.routeBadges.add(rb);
    }
    public void setEntry(StationEntry stationEntry) {
        if (stationEntry.uptown)
            this.uptownEntry = stationEntry;
        else
            this.downtownEntry = stationEntry;
    }
    public void addConnectedStation(Station station) { this.connectedStations.add(station);}
    public boolean hasEta(boolean uptown) {
     return getEta(uptown) != null;
    }
    public void addArrival(ArrivalAlert train, int secondsUntil) {
        // The train's own entry decides the direction, and the arrival is silently dropped if that
        // direction has no display.
        EtaDisplay etaDisplay = getEta(train.entry.uptown);
        if (etaDisplay != null)
            etaDisplay.addArrival(train, secondsUntil);
    }
    public void renderEtas(){
        if (uptownEta != null)
            this.uptownEta.render();
        if (downtownEta != null)
            this.downtownEta.render();
    }
    public void clearEta(boolean uptown) {
        if (uptown)
            this.uptownEta = null;
        else
            this.downtownEta = null;
    }
}
