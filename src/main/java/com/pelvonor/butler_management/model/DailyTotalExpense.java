/*
 * Summarises one day's spending as a date, day, weekday, numeric total and count string, plus a
 * breakdown list of CategoryExpense rows. It parcels the scalar fields first and the list last.
 * The whole day, breakdown included, can therefore move between components as one object.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DailyTotalExpense implements Parcelable {

    public String date;

    public String day;

    public String week;

    public long cost;

    public String count;

    /**
     * May be null; writeList then records a null list and the parcel constructor reads null back.
     */
    public ArrayList<CategoryExpense> categoryExpenseList;

    public DailyTotalExpense() {
    }

    public DailyTotalExpense(String date, String day, String week, long cost, String count,
                             ArrayList<CategoryExpense> categoryExpenseList) {
        this.date = date;
        this.day = day;
        this.week = week;
        this.cost = cost;
        this.count = count;
        this.categoryExpenseList = categoryExpenseList;
    }

    private DailyTotalExpense(Parcel in) {
        date = in.readString();
        day = in.readString();
        week = in.readString();
        cost = in.readLong();
        count = in.readString();
        // The class loader from CategoryExpense lets each Parcelable element be rebuilt through
        // its CREATOR.
        categoryExpenseList = in.readArrayList(CategoryExpense.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(day);
        dest.writeString(week);
        dest.writeLong(cost);
        dest.writeString(count);
        dest.writeList(categoryExpenseList);
    }

    public static final Creator CREATOR = new Creator() {
        public DailyTotalExpense createFromParcel(Parcel in) {
            return new DailyTotalExpense(in);
        }

        public DailyTotalExpense[] newArray(int size) {
            return new DailyTotalExpense[size];
        }
    };
}
