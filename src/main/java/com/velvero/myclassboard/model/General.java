/*
 * One general notification, parsed by Gson and passed between Android components as a Parcelable.
 * It carries two date strings, the message, the type, a file path, a link and a subject, all as
 * strings.
 */
package com.velvero.myclassboard.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class General implements Parcelable {

    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("NotificationMessage")
    @Expose
    private String notificationMessage;
    @SerializedName("CreatedDate1")
    @Expose
    private String createdDate1;
    @SerializedName("NotificationType")
    @Expose
    private String notificationType;
    @SerializedName("FilePath")
    @Expose
    private String filePath;
    @SerializedName("Link")
    @Expose
    private String link;
    @SerializedName("Subject")
    @Expose
    private String subject;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping two reads would,
     * for example, put the message into createdDate.
     */
    protected General(Parcel in) {
        createdDate = in.readString();
        notificationMessage = in.readString();
        createdDate1 = in.readString();
        notificationType = in.readString();
        filePath = in.readString();
        link = in.readString();
        subject = in.readString();
    }

    /**
     * Android uses this to rebuild General objects and arrays from a Parcel; createFromParcel
     * hands the Parcel to the protected constructor.
     */
    public static final Creator<General> CREATOR = new Creator<General>() {
        @Override
        public General createFromParcel(Parcel in) {
            return new General(in);
        }

        @Override
        public General[] newArray(int size) {
            return new General[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object writes only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout; a new field has to be written here and read at the same
        // position in the Parcel constructor.
        dest.writeString(createdDate);
        dest.writeString(notificationMessage);
        dest.writeString(createdDate1);
        dest.writeString(notificationType);
        dest.writeString(filePath);
        dest.writeString(link);
        dest.writeString(subject);
    }
}
