package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

/**
 * One favourite of the get_favourite_list reply, read with Gson. A key the server leaves out
 * keeps "" (the field initialisers run through the default constructor).
 */
public class FavouriteData {
    @SerializedName("favourite_id")
    private String favouriteId = "";
    @SerializedName("latitude")
    private String f_lat = "";
    @SerializedName("longitude")
    private String f_lng = "";
    @SerializedName("place")
    private String place = "";
    @SerializedName("d_place")
    private String d_place = "";
    @SerializedName("d_latitude")
    private String d_lat = "";
    @SerializedName("d_longitude")
    private String d_long = "";
    @SerializedName("comments")
    private String comments = "";
    @SerializedName("notes")
    private String notes = "";
    /** "1" home, "2" office, "3" customer, else a name of the user's own. */
    @SerializedName("place_type")
    private String place_type = "";

    public String getFavouriteId() {
        return favouriteId;
    }

    public String getF_lat() {
        return f_lat;
    }

    public String getF_lng() {
        return f_lng;
    }

    public String getPlace() {
        return place;
    }

    public String getD_Place() {
        return d_place;
    }

    public String getD_Lat() {
        return d_lat;
    }

    public String getD_Long() {
        return d_long;
    }

    public String getComments() {
        return comments;
    }

    public String getNotes() {
        return notes;
    }

    public String getPlace_type() {
        return place_type;
    }
}
