/*
 * Gson form of a reply: a result code, its description, and the orders under "listObj", which
 * starts as an empty list.
 */
package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderModelServer {

    @SerializedName("resultCode")
    public String resultCode;

    @SerializedName("resultDes")
    public String resultDes;

    @SerializedName("listObj")
    public ArrayList<OrderModel> listOrder = new ArrayList<OrderModel>();
}
