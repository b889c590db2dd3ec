/*
 * Records a peak value for a single day alongside its date and weekday, all as strings, and
 * parcels them in date, week, peak order.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyPeak implements Parcelable {

    public String date;

    public String week;

    public String peak;

    public DailyPeak() {
    }

    public DailyPeak(String date, String week, String peak) {
        this.date = date;
        this.week = week;
        this.peak = peak;
    }

    /**
     * Mirrors the order in writeToParcel; any added field must go at the same position in both
     * methods.
     */
    private DailyPeak(Parcel in) {
        date = in.readString();
        week = in.readString();
        peak = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(week);
        dest.writeString(peak);
    }

    public static final Creator CREATOR = new Creator() {
        public DailyPeak createFromParcel(Parcel in) {
            return new DailyPeak(in);
        }

        public DailyPeak[] newArray(int size) {
            return new DailyPeak[size];
        }
    };
}
