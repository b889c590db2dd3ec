/*
 * Represents either a dated section row with a total or a single supply line with a name, time and
 * price, depending on the constructor. The supply-line constructor leaves section false and
 * totalPrice at 40000.
 */
package com.pelvonor.butler_management.model;

public class Supplies {

    public String supplyName;
    public String supplyTime;
    public long supplyPrice;

    public long totalPrice = 40000;
    public String date;
    public boolean section = false;

    public Supplies(String date, boolean section, long totalPrice) {
        this.date = date;
        this.section = section;
        this.totalPrice = totalPrice;
    }

    public Supplies(String supplyName, String supplyTime, long supplyPrice) {
        this.supplyName = supplyName;
        this.supplyTime = supplyTime;
        this.supplyPrice = supplyPrice;
    }
}
