/*
 * Pairs a spending amount with a count and a category label, parcelled as one long followed by two
 * strings.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryExpense implements Parcelable {

    public long cost;

    /**
     * Held as a String, unlike cost, so it is parcelled with writeString rather than writeLong.
     */
    public String cnt;

    public String category;

    public CategoryExpense() {
    }

    public CategoryExpense(long cost, String cnt, String category) {
        this.cost = cost;
        this.cnt = cnt;
        this.category = category;
    }

    /**
     * Must read cost, cnt and category in the same order writeToParcel writes them.
     */
    private CategoryExpense(Parcel in) {
        cost = in.readLong();
        cnt = in.readString();
        category = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cost);
        dest.writeString(cnt);
        dest.writeString(category);
    }

    public static final Creator CREATOR = new Creator() {
        public CategoryExpense createFromParcel(Parcel in) {
            return new CategoryExpense(in);
        }

        public CategoryExpense[] newArray(int size) {
            return new CategoryExpense[size];
        }
    };
}
