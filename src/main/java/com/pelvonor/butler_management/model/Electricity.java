/*
 * Holds electricity figures for a date: total price, peak, total and electricity price. All of
 * them start from preset defaults, and the constructors can override only date and section.
 */
package com.pelvonor.butler_management.model;

public class Electricity {

    public String date = "2020년 08월 31일";

    public long totalPrice = 40000;

    public double peak = 252.2;

    public double total = 23000;

    public long electricityPrice = 20000;

    public boolean section = false;

    public Electricity() {
    }

    public Electricity(String date, boolean section) {
        this.date = date;
        this.section = section;
    }
}
