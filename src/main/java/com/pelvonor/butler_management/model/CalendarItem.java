/*
 * Holds one calendar day for display: its date parts as text, a colour name, an event text and the
 * day's expense count, cost and category list, set through setters and mostly read back through
 * getters.
 */
package com.pelvonor.butler_management.model;

import java.util.ArrayList;

/**
 * One cell of the expense calendar: its date, colour, and the day's expense count, cost and
 * categories.
 */
public class CalendarItem {
    private String year, month, day, color, event, key;
    private int weekDay, count, cost;

    public ArrayList<CategoryExpense> categoryExpenseList;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public String getColor() {
        // An unset colour reads as "BLACK", so this getter never returns null.
        return color == null ? "BLACK" : color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    /**
     * Keeps the given list itself, so later changes to that list show through the public
     * categoryExpenseList field.
     */
    public void setCategoryList(ArrayList<CategoryExpense> categoryExpenseList) {
        this.categoryExpenseList = categoryExpenseList;
    }
}
