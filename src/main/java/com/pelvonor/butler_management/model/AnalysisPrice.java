/*
 * Holds one row of price analysis figures and carries it between Android components as a
 * Parcelable. A row takes one of two shapes: a month with analysis, avg, min and max, or a dated
 * day with date, week, cost and the same four figures. Whichever fields the chosen constructor
 * skips stay null or 0.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AnalysisPrice implements Parcelable {

    public String month;

    public String date;

    public String week;

    public long cost;

    public long analysis;

    public long avg;

    public long min;

    public long max;

    public AnalysisPrice() {
    }

    public AnalysisPrice(String month, long analysis, long avg, long min, long max) {
        this.month = month;
        this.analysis = analysis;
        this.avg = avg;
        this.min = min;
        this.max = max;
    }

    public AnalysisPrice(String date, String week, long cost, long analysis, long avg, long min, long max) {
        this.date = date;
        this.week = week;
        this.cost = cost;
        this.analysis = analysis;
        this.avg = avg;
        this.min = min;
        this.max = max;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, three strings then five longs;
     * changing one side without the other shifts every later value.
     */
    private AnalysisPrice(Parcel in) {
        month = in.readString();
        date = in.readString();
        week = in.readString();
        cost = in.readLong();
        analysis = in.readLong();
        avg = in.readLong();
        min = in.readLong();
        max = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(month);
        dest.writeString(date);
        dest.writeString(week);
        dest.writeLong(cost);
        dest.writeLong(analysis);
        dest.writeLong(avg);
        dest.writeLong(min);
        dest.writeLong(max);
    }

    /**
     * Lets Parcel and readArrayList rebuild single instances and arrays of this class.
     */
    public static final Creator CREATOR = new Creator() {
        public AnalysisPrice createFromParcel(Parcel in) {
            return new AnalysisPrice(in);
        }

        public AnalysisPrice[] newArray(int size) {
            return new AnalysisPrice[size];
        }
    };
}
