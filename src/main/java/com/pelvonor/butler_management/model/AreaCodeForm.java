/*
 * Describes one selectable area as a numeric code, a name and a selection flag, and parcels all
 * three so a choice survives being passed between screens.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaCodeForm implements Parcelable {

    /**
     * -1 marks an area that was never given a code, as happens with the no-argument constructor.
     */
    public int areaCode = -1;

    public String areaName = null;

    public boolean areaSelected;


    public AreaCodeForm() {
    }

    public AreaCodeForm(int areaCode, String areaName) {
        this.areaCode = areaCode;
        this.areaName = areaName;
        this.areaSelected = false;
    }

    private AreaCodeForm(Parcel in) {
        areaCode = in.readInt();
        areaName = in.readString();
        // The boolean travels as an int, 1 for true and 0 otherwise, matching writeToParcel.
        areaSelected = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(areaCode);
        dest.writeString(areaName);
        dest.writeInt(areaSelected ? 1 : 0);
    }

    public static final Creator CREATOR = new Creator() {
        public AreaCodeForm createFromParcel(Parcel in) {
            return new AreaCodeForm(in);
        }

        public AreaCodeForm[] newArray(int size) {
            return new AreaCodeForm[size];
        }
    };

}
