/*
 * One booked job as parsed by Gson, with its price lines and chat notes, Serializable so it can be
 * passed whole. Equality and hashing both compare the object's Gson JSON.
 */
package com.pritatra.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class JobDetailModel implements Serializable{
    @SerializedName("trip_id")
    public String jobId;
    @SerializedName("driver_name")
    public String jobDriverName;
    @SerializedName("driver_phone")
    public String jobDriverPhone;
    @SerializedName("driver_picture")
    public String jobDriverImage;
    @SerializedName("status_trip")
    public String jobStatus;
    @SerializedName("address")
    public String jobPlace;
    @SerializedName("contact_phone")
    public String jobContactPhone;
    @SerializedName("start_service")
    public String jobStartDay;
    @SerializedName("end_service")
    public String jobEndDay;
    @SerializedName("hour_work")
    public String jobTime;
    @SerializedName("day_service_check")
    public ArrayList<String> jobWorkDayOfWeek;
    @SerializedName("contact_name")
    public String jobContactName;
    @SerializedName("check_service")
    public String jobIsRepeat;
    @SerializedName("total_price")
    public String jobPriceTotal;
    @SerializedName("listname_priceother")
    public ArrayList<JobPriceDetail> jobPriceDetails;
    @SerializedName("price_id")
    public String jobPriceID;
    @SerializedName("total_day_work")
    public String jobTotalWorkDay;
    @SerializedName("total_price_other")
    public String jobTotalOtherPrice;
    @SerializedName("price_service")
    public String jobServicePrice;

    public ArrayList<ChatModel> jobCommentList;
    public String jobDesc;
    private static final int IS_REPEAT_JOB=1;

    /**
     * Parses jobIsRepeat as an int. "1" gives true, "0" or "2" give false, and null or non-numeric
     * text throws NumberFormatException.
     */
    public boolean getIsRepeat(){
        return Integer.parseInt(this.jobIsRepeat)==IS_REPEAT_JOB;
    }

    @Override
    public boolean equals(Object o) {
        // Example: two models whose only non-null field is jobId "5" both serialize to
        // {"trip_id":"5"}, because Gson omits nulls by default, so they compare equal. The
        // instanceof check makes null unequal.
        return o instanceof JobDetailModel && new Gson().toJson(this).equals(new Gson().toJson(o));
    }

    @Override
    public int hashCode() {
        // Hashes the same JSON that equals compares. Changing any field changes the hash, so don't
        // mutate a model while it is a key in a hash-based collection.
        return new Gson().toJson(this).hashCode();
    }
}
