/*
 * Holds a spending amount as a string, tagged with year, month and day strings; the two-argument
 * constructor leaves year and month null.
 */
package com.pelvonor.butler_management.model;

public class Expenditure {

    public String year;

    public String month;

    public String day;

    public String cost;

    public Expenditure() {
    }

    public Expenditure(String day, String cost) {
        this.day = day;
        this.cost = cost;
    }

    public Expenditure(String year, String month, String day, String cost) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.cost = cost;
    }


}
