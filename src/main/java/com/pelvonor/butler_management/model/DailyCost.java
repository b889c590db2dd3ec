/*
 * Groups a day's Cost entries under a date, a weekday and a total cost string. The whole group
 * parcels as three strings followed by the list.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DailyCost implements Parcelable {

    public String date;

    public String week;

    public String cost;

    public ArrayList<Cost> list;

    public DailyCost() {
    }

    public DailyCost(Parcel in) {
        date = in.readString();
        week = in.readString();
        cost = in.readString();
        // readArrayList needs Cost's class loader to rebuild each element that writeList stored as
        // a Parcelable; a null list written by writeList reads back as null.
        list = in.readArrayList(Cost.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(week);
        dest.writeString(cost);
        dest.writeList(list);
    }

    public static final Creator CREATOR = new Creator() {
        public DailyCost createFromParcel(Parcel in) {
            return new DailyCost(in);
        }

        public DailyCost[] newArray(int size) {
            return new DailyCost[size];
        }
    };
}
