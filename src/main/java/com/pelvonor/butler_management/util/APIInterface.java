/*
 * Declares the backend's endpoints for Retrofit, which turns each method into an HTTP request
 * built from its annotations. Most calls post form fields and get back a raw JsonObject, which the
 * screens read field by field with the Tools getters; doGetAccountInfo instead has its answer
 * converted by Gson into MemberAccountData. Nothing is sent until the returned Call is executed or
 * enqueued, and each Call can be run only once, so a retry needs clone().
 */
package com.pelvonor.butler_management.util;

import com.google.gson.JsonObject;
import com.pelvonor.butler_management.model.MemberAccountData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The backend's calls. Every answer is {Code, Msg, Data}; the token is the first field of each
 * member call.
 */
public interface APIInterface {
    @FormUrlEncoded
    @POST("api/auth_sms")
    Call<JsonObject> doAuthSms(@Field("phone") String phone);

    /**
     * Five String parameters in a row: swapping two of them still compiles and sends values under
     * the wrong fields, so callers must keep this order.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<JsonObject> doLogin(@Field("name") String name, @Field("phone") String phone, @Field("fcm_token") String fcmToken,
                             @Field("sms_code") String smsCode, @Field("company") String company);

    @FormUrlEncoded
    @POST("api/find_account")
    Call<JsonObject> doFindAccount(@Field("phone") String phone);

    /**
     * Each RequestBody becomes a named part; comFile has no name in its annotation, so the
     * MultipartBody.Part passed in must carry its own part name and file name.
     */
    @Multipart
    @POST("api/business_account_register")
    Call<JsonObject> doBusinessAccountRegister(@Part("name") RequestBody name, @Part("phone") RequestBody phone,
                                               @Part("company") RequestBody company, @Part("fcm_token") RequestBody fcmToken,
                                               @Part("com_name") RequestBody comName, @Part("com_number") RequestBody comNumber,
                                               @Part("com_address1") RequestBody address1, @Part("com_address2") RequestBody address2,
                                               @Part("com_zone_code") RequestBody zoneCode, @Part("com_tel") RequestBody comTel,
                                               @Part MultipartBody.Part comFile, @Part("sms_code") RequestBody smsCode);

    /**
     * The only call typed to a model class: Gson fills MemberAccountData from the answer's JSON,
     * so its fields must line up with the answer's keys.
     */
    @FormUrlEncoded
    @POST("api/account_info")
    Call<MemberAccountData> doGetAccountInfo(@Field("token") String token, @Field("type") String type, @Field("aot_id") String aotId);

    /**
     * Sends the same three fields as doGetAccountInfo, but the answer stays a JsonObject to be
     * read by hand.
     */
    @FormUrlEncoded
    @POST("api/business_info")
    Call<JsonObject> doGetBusinessInfoJson(@Field("token") String token, @Field("type") String type, @Field("aot_id") String aotId);

    @FormUrlEncoded
    @POST("api/business_work_info")
    Call<JsonObject> doGetBusinessWorkInfoJson(@Field("token") String token, @Field("aot_id") String aotId);

    @FormUrlEncoded
    @POST("api/update_member_info")
    Call<JsonObject> doUpdateMemberInfo(@Field("token") String token, @Field("name") String name, @Field("com_tel") String comTel,
                                        @Field("com_number") String comNumber, @Field("com_name") String comName);

    @FormUrlEncoded
    @POST("api/account_leave")
    Call<JsonObject> doAccountLeave(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/initiate_data")
    Call<JsonObject> doInitiateData(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/my_pension_list")
    Call<JsonObject> doGetMyPensionList(@Field("token") String token, @Field("aot_id") String aotId);

    /**
     * The int is sent as its decimal text, so 42 goes as "42".
     */
    @FormUrlEncoded
    @POST("api/area_code")
    Call<JsonObject> doGetAreaCode(@Field("area_code") int areaCode);

    /**
     * The one GET: the query goes URL-encoded into the URL as query=..., and the relative path
     * needs a Retrofit built on a base URL that serves v2/geocode.
     */
    @GET("v2/geocode")
    Call<JsonObject> doGetCoordinate(@Query("query") String query);

    /**
     * Coordinates go as text in pen_geocodeX and pen_geocodeY; saving sends no pen_id, while
     * doUpdateMyPensionInfo sends the same fields plus pen_id to pick the pension to change.
     */
    @FormUrlEncoded
    @POST("api/save_pension")
    Call<JsonObject> doSaveMyPensionInfo(@Field("token") String token, @Field("pen_use") String use, @Field("pen_name") String name,
                                         @Field("pen_area") String areaCode, @Field("pen_addr") String address,
                                         @Field("pen_geocodeX") String geoX, @Field("pen_geocodeY") String geoY, @Field("pen_key") String key);

    @FormUrlEncoded
    @POST("api/update_pension")
    Call<JsonObject> doUpdateMyPensionInfo(@Field("token") String token, @Field("pen_id") String pensionId, @Field("pen_use") String use,
                                           @Field("pen_name") String name, @Field("pen_area") String areaCode, @Field("pen_addr") String address,
                                           @Field("pen_geocodeX") String geoX, @Field("pen_geocodeY") String geoY, @Field("pen_key") String key);

    /**
     * Rooms are asked for per pension, so a pen_id is needed before any room call.
     */
    @FormUrlEncoded
    @POST("api/my_room_list")
    Call<JsonObject> doGetMyRoomList(@Field("token") String token, @Field("pen_id") String pensionId);

    @FormUrlEncoded
    @POST("api/room_price_info")
    Call<JsonObject> doGetRoomPriceInfo(@Field("token") String token, @Field("pen_id") String pensionId, @Field("room_id") String roomId);

    /**
     * doUpdateRoomInfo below sends exactly these fields plus room_id, so a room field added here
     * belongs there too.
     */
    @FormUrlEncoded
    @POST("api/save_room")
    Call<JsonObject> doSaveRoomInfo(@Field("token") String token, @Field("pen_id") String pensionId, @Field("r_info_name") String name,
                                    @Field("r_info_area1") String area1, @Field("r_info_area2") String area2,
                                    @Field("r_info_person1") String person1, @Field("r_info_person2") String person2,
                                    @Field("r_info_bed1") String bed1, @Field("r_info_bed2") String bed2, @Field("r_info_type") String option,
                                    @Field("r_info_use") String use, @Field("r_info_memo1") String memo1, @Field("r_info_memo2") String memo2);

    @FormUrlEncoded
    @POST("api/update_room")
    Call<JsonObject> doUpdateRoomInfo(@Field("token") String token, @Field("pen_id") String pensionId, @Field("room_id") String roomId,
                                      @Field("r_info_name") String name, @Field("r_info_area1") String area1, @Field("r_info_area2") String area2,
                                      @Field("r_info_person1") String person1, @Field("r_info_person2") String person2,
                                      @Field("r_info_bed1") String bed1, @Field("r_info_bed2") String bed2, @Field("r_info_type") String option,
                                      @Field("r_info_use") String use, @Field("r_info_memo1") String memo1, @Field("r_info_memo2") String memo2);

    /**
     * The price fields are named r_cost_ plus two digits, 11 to 63: six rows of three. Only the
     * first row has named parameters (base, friday and weekendHoliday for 11, 12 and 13); every
     * other parameter is named after its field, so cost42 goes to r_cost_42.
     */
    @FormUrlEncoded
    @POST("api/save_room_price")
    Call<JsonObject> doSaveRoomPrice(@Field("token") String token, @Field("pen_id") String pensionId, @Field("room_id") String roomId,
                                     @Field("r_cost_11") String base, @Field("r_cost_12") String friday, @Field("r_cost_13") String weekendHoliday,
                                     @Field("r_cost_21") String cost21, @Field("r_cost_22") String cost22, @Field("r_cost_23") String cost23,
                                     @Field("r_cost_31") String cost31, @Field("r_cost_32") String cost32, @Field("r_cost_33") String cost33,
                                     @Field("r_cost_41") String cost41, @Field("r_cost_42") String cost42, @Field("r_cost_43") String cost43,
                                     @Field("r_cost_51") String cost51, @Field("r_cost_52") String cost52, @Field("r_cost_53") String cost53,
                                     @Field("r_cost_61") String cost61, @Field("r_cost_62") String cost62, @Field("r_cost_63") String cost63);

    /**
     * Price, date and time go as the caller's text; nothing here checks their form.
     */
    @FormUrlEncoded
    @POST("api/save_expenditure")
    Call<JsonObject> doSaveExpenditure(@Field("token") String token, @Field("price") String price, @Field("category") String category,
                                       @Field("description") String description, @Field("date") String date, @Field("time") String time,
                                       @Field("memo") String memo);

    @FormUrlEncoded
    @POST("api/this_and_previous_month")
    Call<JsonObject> doGetThisAndPreviousMonthData(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/coaching")
    Call<JsonObject> doGetCoachingData(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/my_and_neighbor")
    Call<JsonObject> doGetMyAndNeighborData(@Field("token") String token);

    /**
     * The year is sent as given; the monthly calls below also take the month, both as Strings.
     */
    @FormUrlEncoded
    @POST("api/year_expenditure")
    Call<JsonObject> doGetYearExpenditureData(@Field("token") String token, @Field("year") String year);

    @FormUrlEncoded
    @POST("api/comparison")
    Call<JsonObject> doGetComparisonData(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/monthly_operation_expense")
    Call<JsonObject> doGetMonthlyOperationExpense(@Field("token") String token, @Field("year") String year, @Field("month") String month);

    @FormUrlEncoded
    @POST("api/electronic_power_usage")
    Call<JsonObject> doGetElectronicPowerUsageList(@Field("token") String token, @Field("year") String year, @Field("month") String month);

    @FormUrlEncoded
    @POST("api/labor_cost")
    Call<JsonObject> doGetLaborCostList(@Field("token") String token, @Field("year") String year, @Field("month") String month);

    @FormUrlEncoded
    @POST("api/supply_cost")
    Call<JsonObject> doGetSupplyCostList(@Field("token") String token, @Field("year") String year, @Field("month") String month);

    @FormUrlEncoded
    @POST("api/peak_info")
    Call<JsonObject> doGetPeakInfo(@Field("token") String token, @Field("year") String year, @Field("month") String month);

    /**
     * Analysis is asked for per pension and room, with the same pen_id and room_id as the room
     * calls.
     */
    @FormUrlEncoded
    @POST("api/analysis")
    Call<JsonObject> doGetAnalysisData(@Field("token") String token, @Field("pen_id") String pensionId, @Field("room_id") String roomId);

    /**
     * The list call names one aqa_id along with the token; doWriteQna sends title, content and
     * category as separate fields.
     */
    @FormUrlEncoded
    @POST("api/qna_list")
    Call<JsonObject> doGetQnaList(@Field("token") String token, @Field("aqa_id") String aqaId);

    @FormUrlEncoded
    @POST("api/write_qna")
    Call<JsonObject> doWriteQna(@Field("token") String token, @Field("aqa_title") String title, @Field("aqa_content") String content,
                                @Field("aqa_category") String category);
}
