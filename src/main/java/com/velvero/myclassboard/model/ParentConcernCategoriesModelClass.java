/*
 * Holds one concern category as Gson reads it from getServiceRequestsNewOther, and gives its name
 * as display text through toString, so a list of these can feed a list adapter without a separate
 * label mapping.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A parent concern (service request) category. toString gives the spinner text.
 */
public class ParentConcernCategoriesModelClass {

    /**
     * A primitive int, so a missing or JSON-null key reads as 0, which looks the same as a real id
     * of 0.
     */
    @SerializedName("ServiceRequestID")
    @Expose
    private int serviceRequestId;
    @SerializedName("ServiceName")
    @Expose
    private String serviceName;

    public int getServiceRequestId() {
        return serviceRequestId;
    }

    public void setServiceRequestId(int serviceRequestId) {
        this.serviceRequestId = serviceRequestId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String toString() {
        return serviceName;
    }
}
