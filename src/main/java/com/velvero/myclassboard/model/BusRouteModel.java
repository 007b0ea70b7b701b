/*
 * A bus route with its id, name and list of stops, read by Gson and editable through setters.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A bus route with its stops, shown as one group of the bus stops dialog.
 */
public class BusRouteModel {

    @SerializedName("BusRouteID")
    @Expose
    private int busRouteID;
    @SerializedName("BusRouteName")
    @Expose
    private String busRouteName;
    /**
     * Each stop in this list carries its own BusRouteID; the list is null when the key is absent.
     */
    @SerializedName("Stops")
    @Expose
    private List<BusStopModel> stops;

    public void setBusRouteID(int busRouteID) {
        this.busRouteID = busRouteID;
    }

    public String getBusRouteName() {
        return busRouteName;
    }

    public void setBusRouteName(String busRouteName) {
        this.busRouteName = busRouteName;
    }

    public List<BusStopModel> getStops() {
        return stops;
    }

    public void setStops(List<BusStopModel> stops) {
        this.stops = stops;
    }
}
