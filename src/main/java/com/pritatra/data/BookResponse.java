/*
 * Holds the reply to a booking request as Gson maps it from JSON. Each field takes the key named
 * in its @SerializedName, and the getters and setters only read and write that field. The two
 * numeric values are boxed Integer, so a key missing from the reply leaves them null rather than
 * 0, and callers that unbox them must check first.
 */
package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

public class BookResponse {

    @SerializedName("passenger_tripid")
    private Integer passengerTripid;
    @SerializedName("notification_time")
    private String notificationTime;
    /**
     * Kept as Integer rather than int, so an absent "total_request_time" can still be told apart
     * as null.
     */
    @SerializedName("total_request_time")
    private Integer totalRequestTime;
    /**
     * Stored as whatever string the server sends; no status values are checked or mapped here.
     */
    @SerializedName("credit_card_status")
    private String creditCardStatus;

    /**
     *
     * @return
     *     The passengerTripid
     */
    public Integer getPassengerTripid() {
        return passengerTripid;
    }

    /**
     *
     * @param passengerTripid
     *     The passenger_tripid
     */
    public void setPassengerTripid(Integer passengerTripid) {
        this.passengerTripid = passengerTripid;
    }

    /**
     *
     * @return
     *     The notificationTime
     */
    public String getNotificationTime() {
        return notificationTime;
    }

    /**
     *
     * @param notificationTime
     *     The notification_time
     */
    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    /**
     *
     * @return
     *     The totalRequestTime
     */
    public Integer getTotalRequestTime() {
        return totalRequestTime;
    }

    /**
     *
     * @param totalRequestTime
     *     The total_request_time
     */
    public void setTotalRequestTime(Integer totalRequestTime) {
        this.totalRequestTime = totalRequestTime;
    }

    /**
     *
     * @return
     *      The creditCardStatus
     */
    public String getCreditCardStatus() {
        return creditCardStatus;
    }

    /**
     *
     * @param creditCardStatus
     *      The creditCardStatus
     */
    public void setCreditCardStatus(String creditCardStatus) {
        this.creditCardStatus = creditCardStatus;
    }

}
