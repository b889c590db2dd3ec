/*
 * Pairs a month-and-day label with its weekday label.
 */
package com.pelvonor.butler_management.model;

public class Days {

    public String monthAndDay;

    public String dayOfTheWeek;

    public Days(String monthAndDay, String dayOfTheWeek) {
        this.monthAndDay = monthAndDay;
        this.dayOfTheWeek = dayOfTheWeek;
    }
}
