/*
 * One bus stop, holding its stop id, its route id and its pick-up place name, with a getter and
 * setter for each.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stop of a bus route.
 */
public class BusStopModel {

    /**
     * Repeats the parent route's BusRouteID, so a stop can be tied back to its route on its own.
     */
    @SerializedName("BusRouteID")
    @Expose
    private int busRouteID;
    @SerializedName("BusRouteStopID")
    @Expose
    private int busRouteStopID;
    @SerializedName("BusPickupPlace")
    @Expose
    private String busPickupPlace;

    public int getBusRouteID() {
        return busRouteID;
    }

    public void setBusRouteID(int busRouteID) {
        this.busRouteID = busRouteID;
    }

    public int getBusRouteStopID() {
        return busRouteStopID;
    }

    public void setBusRouteStopID(int busRouteStopID) {
        this.busRouteStopID = busRouteStopID;
    }

    public String getBusPickupPlace() {
        return busPickupPlace;
    }

    public void setBusPickupPlace(String busPickupPlace) {
        this.busPickupPlace = busPickupPlace;
    }
}
