/*
 * Reply holding a status, a message and separate online and offline company lists. A list stays
 * null when its key is absent, so check it before iterating.
 */
package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CompanyResponse {

    @SerializedName("status")
    public Integer status;
    @SerializedName("message")
    public String message;
    @SerializedName("company_online")
    public ArrayList<CompanyModel> companyOnlineList = null;
    @SerializedName("company_offline")
    public ArrayList<CompanyModel> companyOfflineList = null;
}
