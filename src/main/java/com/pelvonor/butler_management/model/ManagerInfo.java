/*
 * Describes a manager's schedule and pay, starting from preset placeholder values. One constructor
 * overrides only name, image and phone, and the other only date and section, so the remaining
 * defaults stay in place.
 */
package com.pelvonor.butler_management.model;

public class ManagerInfo {

    public String date = "2020년 08월 31일 / 월요일";

    public String profileImage = "";

    public String name = "네이밍";

    public int workHour = 2;

    public long personnelPrice = 20000;

    public long totalPrice = 20000;

    /**
     * Each instance gets its own array from this initializer, so changing one object's days leaves
     * other objects unchanged.
     */
    public int[] workDay = {2, 3, 5};

    public boolean section = false;

    public String phoneNum = "010-1234-5678";

    public ManagerInfo() {
    }

    public ManagerInfo(String name, String profileImage, String phoneNum) {
        this.name = name;
        this.profileImage = profileImage;
        this.phoneNum = phoneNum;
    }

    public ManagerInfo(String date, boolean section) {
        this.date = date;
        this.section = section;
    }
}
