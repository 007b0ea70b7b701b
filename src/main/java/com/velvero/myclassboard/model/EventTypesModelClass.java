/*
 * Event type parsed by Gson: a numeric id, an academic-relevance flag stored as an int, and a name
 * that toString returns for list display.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventTypesModelClass
{
    @SerializedName("EventTypeID")
    @Expose
    private int eventTypeId;

    /**
     * Kept as an int rather than a boolean, so the JSON number is read as it is, and a missing key
     * leaves 0.
     */
    @SerializedName("IsAcademicRelated")
    @Expose
    private int isAcademicRelated;

    @SerializedName("EventTypeName")
    @Expose
    private String eventName;

    public int getEventTypeId() {
        return eventTypeId;
    }

    public String getEventName() {
        return eventName;
    }

    public int getIsAcademicRelated() {
        return isAcademicRelated;
    }

    @Override
    public String toString()
    {
        return eventName;
    }
}
