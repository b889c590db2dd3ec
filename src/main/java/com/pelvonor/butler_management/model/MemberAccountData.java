/*
 * Maps a JSON account response through Gson: top-level Code and Msg strings plus a Data object
 * holding the member's account details. SerializedName ties each Java field to its JSON key.
 * Expose marks the field for a Gson instance built to skip fields without that annotation. Parsing
 * fills the fields directly, and the getters and setters read and replace them afterwards.
 */
package com.pelvonor.butler_management.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberAccountData {

    /**
     * Holds the member fields read from the value under the Data key; each field name differs from
     * its JSON key, so the SerializedName values are what must match the response.
     */
    public class Data {

        @SerializedName("aot_id")
        @Expose
        public String aotId;
        @SerializedName("aot_username")
        @Expose
        public String aotUsername;
        @SerializedName("aot_phone")
        @Expose
        public String aotPhone;
        @SerializedName("aot_company")
        @Expose
        public String aotCompany;
        @SerializedName("aot_register_datetime")
        @Expose
        public String aotRegisterDatetime;
        @SerializedName("aot_lastlogin_datetime")
        @Expose
        public String aotLastloginDatetime;
        /**
         * Kept as the raw string from the response; nothing here converts it to a boolean.
         */
        @SerializedName("aot_ban")
        @Expose
        public String aotBan;
        /**
         * Typed as Object, so Gson stores whatever JSON value arrives in its own representation:
         * null, a String, a Double, a map or a list. Callers must check the type before using it.
         */
        @SerializedName("aot_ban_start")
        @Expose
        public Object aotBanStart;
        /**
         * Same Object typing as aotBanStart, so the same type check applies before use.
         */
        @SerializedName("aot_ban_end")
        @Expose
        public Object aotBanEnd;
        @SerializedName("aot_use")
        @Expose
        public String aotUse;
        @SerializedName("aot_auth")
        @Expose
        public String aotAuth;
        @SerializedName("aot_device_token")
        @Expose
        public String aotDeviceToken;
        /**
         * Its JSON key uses a different prefix from every other field in this class, so it must be
         * matched separately if keys are renamed.
         */
        @SerializedName("gig_photo")
        @Expose
        public String gigPhoto;

        public String getAotId() {
            return aotId;
        }

        public void setAotId(String aotId) {
            this.aotId = aotId;
        }

        public String getAotUsername() {
            return aotUsername;
        }

        public void setAotUsername(String aotUsername) {
            this.aotUsername = aotUsername;
        }

        public String getAotPhone() {
            return aotPhone;
        }

        public void setAotPhone(String aotPhone) {
            this.aotPhone = aotPhone;
        }

        public String getAotCompany() {
            return aotCompany;
        }

        public void setAotCompany(String aotCompany) {
            this.aotCompany = aotCompany;
        }

        public String getAotRegisterDatetime() {
            return aotRegisterDatetime;
        }

        public void setAotRegisterDatetime(String aotRegisterDatetime) {
            this.aotRegisterDatetime = aotRegisterDatetime;
        }

        public String getAotLastloginDatetime() {
            return aotLastloginDatetime;
        }

        public void setAotLastloginDatetime(String aotLastloginDatetime) {
            this.aotLastloginDatetime = aotLastloginDatetime;
        }

        public String getAotBan() {
            return aotBan;
        }

        public void setAotBan(String aotBan) {
            this.aotBan = aotBan;
        }

        public Object getAotBanStart() {
            return aotBanStart;
        }

        public void setAotBanStart(Object aotBanStart) {
            this.aotBanStart = aotBanStart;
        }

        public Object getAotBanEnd() {
            return aotBanEnd;
        }

        public void setAotBanEnd(Object aotBanEnd) {
            this.aotBanEnd = aotBanEnd;
        }

        public String getAotUse() {
            return aotUse;
        }

        public void setAotUse(String aotUse) {
            this.aotUse = aotUse;
        }

        public String getAotAuth() {
            return aotAuth;
        }

        public void setAotAuth(String aotAuth) {
            this.aotAuth = aotAuth;
        }

        public String getAotDeviceToken() {
            return aotDeviceToken;
        }

        public void setAotDeviceToken(String aotDeviceToken) {
            this.aotDeviceToken = aotDeviceToken;
        }

        public String getGigPhoto() {
            return gigPhoto;
        }

        public void setGigPhoto(String gigPhoto) {
            this.gigPhoto = gigPhoto;
        }

    }


    /**
     * Code and Msg are capitalised JSON keys, and Gson matches names case-sensitively, so these
     * strings must match the response exactly.
     */
    @SerializedName("Code")
    @Expose
    private String code;
    @SerializedName("Msg")
    @Expose
    private String msg;
    /**
     * Null when the response has no Data key, so check getData before reading member fields.
     */
    @SerializedName("Data")
    @Expose
    private Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
