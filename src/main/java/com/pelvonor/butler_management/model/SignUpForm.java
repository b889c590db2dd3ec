/*
 * Collects a user's sign-up details, company details and job-posting details in one Serializable
 * object so the whole form can be handed between screens. Every field starts as null, or as -1 for
 * the numbers, until its setter is called. Each setter only overwrites its own single field, and
 * each getter returns whatever was last stored there.
 */
package com.pelvonor.butler_management.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Because the class is Serializable, every field type must be serializable too. String, int[] and
 * HashMap all are, but a field of a non-serializable type would make serialization fail with
 * NotSerializableException.
 */
public class SignUpForm implements Serializable {
    String userName = null;
    String phoneNum = null;
    String company = null;
    String deviceToken = null;

    String companyName = null;
    String companyNum = null;
    String zoneCode = null;
    String companyAdr1 = null;
    String companyAdr2 = null;
    String companyZipCode = null;
    String companyPhoneNum = null;
    String companyFile = null;

    String smsCode = null;
    String areaCode = null;
    String timeType = null;
    String subject = null;
    String content = null;
    /**
     * A value of -1 in ageMin, ageMax or wage means no setter has been called yet, so a real value
     * of 0 can still be told apart from an unset one.
     */
    int ageMin = -1;
    int ageMax = -1;
    long wage = -1;
    String buildingName = null;
    String requestGender = null;
    String interviewType = null;
    String buildingManagementType = null;
    /**
     * comWeek holds the caller's array itself, so changes made to that array after setComWeek also
     * show up in the form.
     */
    int[] comWeek = null;
    /**
     * The start and end maps are stored as the caller's own HashMap objects, so later changes to
     * those maps also change the form.
     */
    HashMap<String, String> comTimeStart = null;
    HashMap<String, String> comTimeEnd = null;
    String comDay = null;
    String comTimeStartSpecific = null;
    String comTimeEndSpecific = null;

    /**
     * Note that the name is stored in the field userName.
     */
    public void setName(String s) {
        this.userName = s;
    }

    public String getName() {
        return userName;
    }

    public void setPhoneNum(String s) {
        this.phoneNum = s;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setCompany(String s) {
        this.company = s;
    }

    public String getCompany() {
        return company;
    }

    public void setDeviceToken(String s) {
        this.deviceToken = s;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setCompanyName(String s) {
        this.companyName = s;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyNum(String s) {
        this.companyNum = s;
    }

    public String getCompanyNum() {
        return companyNum;
    }

    public void setCompanyAdr1(String s) {
        this.companyAdr1 = s;
    }

    public String getCompanyAdr1() {
        return companyAdr1;
    }

    public void setCompanyAdr2(String s) {
        this.companyAdr2 = s;
    }

    public String getCompanyAdr2() {
        return companyAdr2;
    }

    public void setCompanyZipCode(String s) {
        this.companyZipCode = s;
    }

    public String getCompanyZipCode() {
        return companyZipCode;
    }

    public void setCompanyPhoneNum(String s) {
        this.companyPhoneNum = s;
    }

    public String getCompanyPhoneNum() {
        return companyPhoneNum;
    }

    /**
     * This accessor pair reads and writes the field companyFile, even though the method names end
     * in FilePath.
     */
    public void setCompanyFilePath(String s) { this.companyFile = s; }

    public String getCompanyFilePath() { return companyFile; }

    public void setSmsCode(String s) {
        this.smsCode = s;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setAreaCode(String s) {
        this.areaCode = s;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setTimeType(String s) {
        this.timeType = s;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setSubject(String s) {
        this.subject = s;
    }

    public String getSubject() {
        return subject;
    }

    public void setContent(String s) {
        this.content = s;
    }

    public String getContent() {
        return content;
    }

    public void setAgeMin(int s) {
        this.ageMin = s;
    }

    public int getAgeMin() {
        return ageMin;
    }

    public void setAgeMax(int s) {
        this.ageMax = s;
    }

    public int getAgeMax() {
        return ageMax;
    }

    /**
     * The wage is a long, which keeps -1 as its unset marker.
     */
    public void setWage(long wage) {
        this.wage = wage;
    }

    public long getWage() {
        return wage;
    }

    public void setBuildingName(String s) {
        this.buildingName = s;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setRequestGender(String s) {
        this.requestGender = s;
    }

    public String getRequestGender() {
        return requestGender;
    }

    public void setInterviewType(String s) {
        this.interviewType = s;
    }

    public String getInterviewType() {
        return interviewType;
    }

    public void setBuildingManagementType(String s) {
        this.buildingManagementType = s;
    }

    public String getBuildingManagementType() {
        return buildingManagementType;
    }

    public void setComWeek(int[] s) {
        this.comWeek = s;
    }

    /**
     * This returns the stored array itself, so a caller that edits it also changes the form's
     * contents.
     */
    public int[] getComWeek() {
        return comWeek;
    }

    public void setComTimeStart(HashMap<String, String> s) {
        this.comTimeStart = s;
    }

    /**
     * The same map object is returned, so any change a caller makes to it affects the form.
     */
    public HashMap<String, String> getComTimeStart() {
        return comTimeStart;
    }

    public void setComTimeEnd(HashMap<String, String> s) {
        this.comTimeEnd = s;
    }

    public HashMap<String, String> getComTimeEnd() {
        return comTimeEnd;
    }

    public void setComDay(String s) {
        this.comDay = s;
    }

    public String getComDay() {
        return comDay;
    }

    public void setComTimeStartSpecific(String s) {
        this.comTimeStartSpecific = s;
    }

    public String getComTimeStartSpecific() {
        return comTimeStartSpecific;
    }

    public void setComTimeEndSpecific(String s) {
        this.comTimeEndSpecific = s;
    }

    public String getComTimeEndSpecific() {
        return comTimeEndSpecific;
    }

    /**
     * zoneCode and companyZipCode are separate fields, and neither setter touches the other one.
     */
    public void setZoneCode(String s) {
        this.zoneCode = s;
    }

    public String getZoneCode() {
        return zoneCode;
    }
}
