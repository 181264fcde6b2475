/*
 * One named extra charge on a job. It is Serializable so it can be held in JobDetailModel's
 * serializable price list.
 */
package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JobPriceDetail implements Serializable{
    @SerializedName("id")
    public String priceId;
    @SerializedName("name")
    public String priceName;
    @SerializedName("price")
    public String priceAmount;
}
