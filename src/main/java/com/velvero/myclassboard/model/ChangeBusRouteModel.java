package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The student's current bus route(s) and the routes that can be chosen instead.
 */
public class ChangeBusRouteModel {

    @SerializedName("ExistingBusRoutes")
    @Expose
    private List<ExistingBusRouteModel> existingBusRoutes;
    @SerializedName("BusRoutes")
    @Expose
    private List<BusRouteModel> busroutes;

    public List<ExistingBusRouteModel> getExistingBusRoutes() {
        return existingBusRoutes;
    }

    public List<BusRouteModel> getBusroutes() {
        return busroutes;
    }
}
