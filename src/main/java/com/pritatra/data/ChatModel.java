/*
 * One chat note on a trip, filled by Gson from the JSON keys in its annotations. It is
 * Serializable, so it can sit inside serializable objects such as JobDetailModel's comment list.
 */
package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatModel implements Serializable{
    @SerializedName("note_id")
    public String chatId;
    @SerializedName("trip_id")
    public String chatTripId;
    @SerializedName("user_id")
    public String chatUserId;
    @SerializedName("user_type")
    public String chatUserType;
    @SerializedName("status")
    public String chatStatus;
    @SerializedName("create_date")
    public String chatCreateDate;
    @SerializedName("comment")
    public String chatMessage;
}
