package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

/**
 * One past trip, read with Gson from a trip_details entry of the trip history reply.
 */
public class TripHistoryData {
    @SerializedName("trip_id")
    private String tripid = "";
    @SerializedName("place")
    private String place = "";
    @SerializedName("drop_location")
    private String dropLocation = "";
    @SerializedName("pickup_time")
    private String pickupTime = "";

    public String getTripid() {
        return tripid;
    }

    public String getPlace() {
        return place;
    }

    public String getDropLocation() {
        return dropLocation;
    }

    public String getPickupTime() {
        return pickupTime;
    }
}
