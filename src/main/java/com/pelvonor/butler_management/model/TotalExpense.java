/*
 * Represents either one expense line or a dated section row, depending on the constructor. Any
 * field left unset keeps its declared default, for example a total of 40000 that equals 20000 +
 * 10000 + 10000.
 */
package com.pelvonor.butler_management.model;

public class TotalExpense {
    public String category;
    public String firstText;
    public String secondText;
    public long price;

    public String date = "2020년 08월 31일 / 월요일";
    public long totalPrice = 40000;
    public long electricityPrice = 20000;
    public long personnelPrice = 10000;
    public long suppliesPrice = 10000;
    public boolean section = false;

    public TotalExpense() {
    }
    public TotalExpense(String category, String firstText, String secondText, long price) {
        this.category = category;
        this.firstText = firstText;
        this.secondText = secondText;
        this.price = price;
    }

    public TotalExpense(String date, boolean section) {
        this.date = date;
        this.section = section;
    }

}
