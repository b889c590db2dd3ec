/*
 * One expense entry whose amount, use and memo are all kept as strings and parcelled in that
 * order, so it can sit inside a DailyCost list and pass between screens.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Cost implements Parcelable {

    public String cost;

    public String usage;

    public String memo;

    public Cost() {
    }

    public Cost(String cost, String usage, String memo) {
        this.cost = cost;
        this.usage = usage;
        this.memo = memo;
    }

    /**
     * Reads the three strings back in write order; a null written by writeString reads back as
     * null.
     */
    private Cost(Parcel in) {
        cost = in.readString();
        usage = in.readString();
        memo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cost);
        dest.writeString(usage);
        dest.writeString(memo);
    }

    public static final Creator CREATOR = new Creator() {
        public Cost createFromParcel(Parcel in) {
            return new Cost(in);
        }

        public Cost[] newArray(int size) {
            return new Cost[size];
        }
    };
}
