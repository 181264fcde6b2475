/*
 * One company entry in a company list reply, with each public field filled by Gson from the JSON
 * key in its annotation. A missing company_rating leaves companyRating at 0.
 */
package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

public class CompanyModel {
    @SerializedName("company_id")
    public String companyId;
    @SerializedName("comany_name")
    public String companyName;
    @SerializedName("driver_name")
    public String companyDriverName;
    @SerializedName("company_logo")
    public String companyImageLogo;
    @SerializedName("company_price")
    public String companyFare;
    @SerializedName("company_rating")
    public int companyRating;
}
