/*
 * Describes one monthly event parsed by Gson from JSON: its id, its name, the classes it covers,
 * its creation date and an attached file. The file is given both by a path and by a separate
 * display name. Every value, including the id and the date, is kept as the raw string received,
 * and nothing here parses or formats it.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventModelClass
{

    @SerializedName("MonthlyEventID")
    @Expose
    private String eventID;

    @SerializedName("EventName")
    @Expose
    private String eventName;

    @SerializedName("ClassNames")
    @Expose
    private String classNames;

    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;

    /**
     * Location of the attachment; the readable name for it is held separately in displayFileName,
     * under the FileName key.
     */
    @SerializedName("FilePath")
    @Expose
    private String mFilePath;

    @SerializedName("FileName")
    @Expose
    private String displayFileName;

    public String getDisplayFileName() {
        return displayFileName;
    }

    /**
     * 
     * @return
     *     The monthlyEventID
     */
    public String getEventID() {
        return eventID;
    }

    /**
     * 
     * @return
     *     The eventName
     */
    public String getEventName() {
        return eventName;
    }


    /**
     * 
     * @return
     *     The classNames
     */
    public String getClassNames() {
        return classNames;
    }


    /**
     * 
     * @return
     *     The createdDate
     */
    public String getCreatedDate() {
        return createdDate;
    }

    public String getFilePath()
    {
        return mFilePath;
    }
}
