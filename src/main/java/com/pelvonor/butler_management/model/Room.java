/*
 * Holds one pension room's prices, head counts, area sizes, option and memo, and can be passed
 * between Android components as a Parcelable. Each of the three public constructors fills a
 * different set of fields, and any field a constructor skips keeps its default of null or 0.
 * writeToParcel and the private Parcel constructor must handle the fields in exactly the same
 * order, because a Parcel carries values without their field names.
 */
package com.pelvonor.butler_management.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Room implements Parcelable {

    public String pensionID;
    public String roomID;
    public String roomName;
    /**
     * Unlike the base prices, which are strings, this is a long; only the constructors at 41 and
     * 58 set it, so the other constructors leave it at 0.
     */
    public long price;
    public String option;
    public String basePrice; //기준금액
    public String baseFridayPrice; //기준 금요일
    public String baseWeekendHolidayPrice; //기준 주말, 공휴일
    public String baseHeadCount; //기준 인원
    public String maxHeadCount; // 투숙 가능한 최대 인원
    public String areaSize1;
    public String areaSize2;
    public String memo;

    public Room(){ }

    /**
     * This constructor sets neither price nor memo, so they stay 0 and null.
     */
    public Room(String pensionID, String roomID, String basePrice, String baseFridayPrice, String baseWeekendHolidayPrice
            , String roomName, String baseHeadCount, String maxHeadCount, String option, String areaSize1, String areaSize2) {
        this.pensionID = pensionID;
        this.roomID = roomID;
        this.basePrice = basePrice;
        this.baseFridayPrice = baseFridayPrice;
        this.baseWeekendHolidayPrice = baseWeekendHolidayPrice;
        this.roomName = roomName;
        this.baseHeadCount = baseHeadCount;
        this.maxHeadCount = maxHeadCount;

        this.option = option;
        this.areaSize1 = areaSize1;
        this.areaSize2 = areaSize2;
    }

    public Room(String pensionID, String roomID, String basePrice, String baseFridayPrice, String baseWeekendHolidayPrice
            , String roomName, long price, String baseHeadCount, String maxHeadCount, String option, String areaSize1, String areaSize2, String memo) {
        this.pensionID = pensionID;
        this.roomID = roomID;
        this.basePrice = basePrice;
        this.baseFridayPrice = baseFridayPrice;
        this.baseWeekendHolidayPrice = baseWeekendHolidayPrice;
        this.roomName = roomName;
        this.price = price;
        this.baseHeadCount = baseHeadCount;
        this.maxHeadCount = maxHeadCount;
        this.option = option;
        this.areaSize1 = areaSize1;
        this.areaSize2 = areaSize2;
        this.memo = memo;
    }

    /**
     * This is the short form: the base prices, head counts, area sizes and memo all stay null.
     */
    public Room(String pensionID, String roomID, String roomName, long price, String option) {
        this.pensionID = pensionID;
        this.roomID = roomID;
        this.roomName = roomName;
        this.price = price;
        this.option = option;
    }

    /**
     * The reads must follow writeToParcel's sequence: the three base prices, then the two ids, the
     * name, the long price and the rest. Moving one read shifts every later value into the wrong
     * field.
     */
    private Room(Parcel parcel){
        basePrice = parcel.readString();
        baseFridayPrice = parcel.readString();
        baseWeekendHolidayPrice = parcel.readString();
        pensionID = parcel.readString();
        roomID = parcel.readString();
        roomName = parcel.readString();
        price = parcel.readLong();
        baseHeadCount = parcel.readString();
        maxHeadCount = parcel.readString();
        option = parcel.readString();
        areaSize1 = parcel.readString();
        areaSize2 = parcel.readString();
        memo = parcel.readString();

    }

    @Override
    public int describeContents() {
        // This returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(basePrice);
        parcel.writeString(baseFridayPrice);
        parcel.writeString(baseWeekendHolidayPrice);
        parcel.writeString(pensionID);
        parcel.writeString(roomID);
        parcel.writeString(roomName);
        parcel.writeLong(price);
        parcel.writeString(baseHeadCount);
        parcel.writeString(maxHeadCount);
        parcel.writeString(option);
        parcel.writeString(areaSize1);
        parcel.writeString(areaSize2);
        parcel.writeString(memo);

    }

    /**
     * Android finds this static field by its name when it rebuilds a Room from a Parcel, and
     * createFromParcel hands the work to the private constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            // This only allocates the array, so every slot starts out null.
            return new Room[size];
        }
    };
}
