/*
 * Bundles a price forecast for one room of one pension. It holds identifiers and names, today's
 * analysis value, and two lists of AnalysisPrice rows, one for months and one for periods. Both
 * lists are parcelled after the scalar fields, months first, and read back in that same order.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PricePredictForm implements Parcelable {

    public String penID;

    public String penName;

    public String roomID;

    public String roomName;

    public long todayAnalysis;

    public ArrayList<AnalysisPrice> monthsList;

    public ArrayList<AnalysisPrice> periodsList;

    public PricePredictForm() {
    }

    public PricePredictForm(String penID, String penName, String roomID, String roomName, long todayAnalysis, ArrayList<AnalysisPrice> monthsList, ArrayList<AnalysisPrice> periodsList) {
        this.penID = penID;
        this.penName = penName;
        this.roomID = roomID;
        this.roomName = roomName;
        this.todayAnalysis = todayAnalysis;
        this.monthsList = monthsList;
        this.periodsList = periodsList;
    }

    private PricePredictForm(Parcel in) {
        penID = in.readString();
        penName = in.readString();
        roomID = in.readString();
        roomName = in.readString();
        todayAnalysis = in.readLong();
        // Each list read uses AnalysisPrice's class loader, so its elements come back through
        // AnalysisPrice.CREATOR; swapping these two lines would swap the monthly and period data.
        monthsList = in.readArrayList(AnalysisPrice.class.getClassLoader());
        periodsList = in.readArrayList(AnalysisPrice.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(penID);
        dest.writeString(penName);
        dest.writeString(roomID);
        dest.writeString(roomName);
        dest.writeLong(todayAnalysis);
        dest.writeList(monthsList);
        // Either list may be null; writeList records that, and readArrayList then returns null for
        // it.
        dest.writeList(periodsList);
    }

    public static final Creator CREATOR = new Creator() {
        public PricePredictForm createFromParcel(Parcel in) {
            return new PricePredictForm(in);
        }

        public PricePredictForm[] newArray(int size) {
            return new PricePredictForm[size];
        }
    };

}
