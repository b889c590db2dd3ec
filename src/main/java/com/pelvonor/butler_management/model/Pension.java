/*
 * Models one property record, with every field kept as a string: ids, an owner id, name, area,
 * address, coordinates, timestamps and a key. It travels between components as a Parcelable,
 * written and read as eleven strings in one fixed order.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Pension implements Parcelable {

    public String penId;

    public String penUse;

    public String aotId;

    public String penName;

    public String penArea;

    public String penAddr;

    /**
     * Coordinates are text, so any numeric use requires parsing by the caller.
     */
    public String penGeoX;

    public String penGeoY;

    public String penCreatedTime;

    public String penUpdatedTime;

    public String penKey;

    public Pension() {

    }

    /**
     * Takes all eleven arguments positionally and as strings. Swapping two of them, such as the
     * two geo values, still compiles but stores them in the wrong fields.
     */
    public Pension(String penId, String penUse, String aotId, String penName, String penArea, String penAddr, String penGeoX, String penGeoY, String penCreatedTime, String penUpdatedTime, String penKey) {
        this.penId = penId;
        this.penUse = penUse;
        this.aotId = aotId;
        this.penName = penName;
        this.penArea = penArea;
        this.penAddr = penAddr;
        this.penGeoX = penGeoX;
        this.penGeoY = penGeoY;
        this.penCreatedTime = penCreatedTime;
        this.penUpdatedTime = penUpdatedTime;
        this.penKey = penKey;
    }

    /**
     * Reads the eleven strings in the order writeToParcel writes them; a new field must be placed
     * at the same spot in both methods.
     */
    private Pension(Parcel in) {
        penId = in.readString();
        penUse = in.readString();
        aotId = in.readString();
        penName = in.readString();
        penArea = in.readString();
        penAddr = in.readString();
        penGeoX = in.readString();
        penGeoY = in.readString();
        penCreatedTime = in.readString();
        penUpdatedTime = in.readString();
        penKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(penId);
        dest.writeString(penUse);
        dest.writeString(aotId);
        dest.writeString(penName);
        dest.writeString(penArea);
        dest.writeString(penAddr);
        dest.writeString(penGeoX);
        dest.writeString(penGeoY);
        dest.writeString(penCreatedTime);
        dest.writeString(penUpdatedTime);
        dest.writeString(penKey);
    }

    public static final Creator CREATOR = new Creator() {
        public Pension createFromParcel(Parcel in) {
            return new Pension(in);
        }

        public Pension[] newArray(int size) {
            return new Pension[size];
        }
    };
}
