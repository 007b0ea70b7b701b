/*
 * Carries one raised concern as GetServiceTicketsRaisings returns it: ticket number, category
 * name, creation date, details and resolution, all read-only once Gson has filled them.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A concern raised by the parent.
 */
public class ParentConcernsModelClass {

    @SerializedName("TicketNo")
    @Expose
    private String ticketNo;
    @SerializedName("ServiceName")
    @Expose
    private String serviceName;
    /**
     * Kept as the server's text; nothing here parses it, so any date formatting or sorting happens
     * elsewhere.
     */
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("DetailsOfConcern")
    @Expose
    private String detailsOfConcern;
    /**
     * Null when the key is absent or JSON null, so callers must check before showing it.
     */
    @SerializedName("Resolution")
    @Expose
    private String resolution;

    public String getTicketNo() {
        return ticketNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDetailsOfConcern() {
        return detailsOfConcern;
    }

    public String getResolution() {
        return resolution;
    }
}
