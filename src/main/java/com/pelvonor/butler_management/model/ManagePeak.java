/*
 * Stores a peak value for one year and month, and parcels it as two strings and a double in that
 * order.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ManagePeak implements Parcelable {

    public String year;

    public String month;

    public double peak;

    public ManagePeak() {

    }

    public ManagePeak(String year, String month, double peak) {
        this.year = year;
        this.month = month;
        this.peak = peak;
    }

    /**
     * Reads year and month, then reads peak with readDouble to match writeDouble; a mismatch in
     * type or order garbles the restored value.
     */
    private ManagePeak(Parcel in) {
        year = in.readString();
        month = in.readString();
        peak = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(year);
        dest.writeString(month);
        dest.writeDouble(peak);
    }

    public static final Creator CREATOR = new Creator() {
        public ManagePeak createFromParcel(Parcel in) {
            return new ManagePeak(in);
        }

        public ManagePeak[] newArray(int size) {
            return new ManagePeak[size];
        }
    };
}
