/*
 * Holds one company's offer as plain values, all set by the constructor and then read or replaced
 * through getters and setters. Nothing is parsed or validated: the fare, the fees and the distance
 * stay as the strings given, and the rating is an int.
 */
package com.pritatra.data;

public class CompanyData {

    private String companyName;
    private String companyLogo;
    private String estimateFare;
    private String companyId;
    private String companyCodFee;
    private String companyTripFee;
    private String companyBookDistance;
    private int ratingStar;

    /**
     * Arguments run name, fare, logo, rating, id, COD fee, trip fee, booking distance. In the
     * fields the logo comes before the fare, so this order differs. Fare and logo are both String,
     * so swapping them still compiles, and callers must match this order.
     */
    public CompanyData(String company_name, String estimate_fare, String company_logo, int rating_star, String company_id
                        ,String companyCodFee,String companyTripFee,String companyBookingDistance) {
        companyName = company_name;
        ratingStar = rating_star;
        estimateFare = estimate_fare;
        companyLogo = company_logo;
        companyId = company_id;
        this.companyCodFee = companyCodFee;
        this.companyTripFee = companyTripFee;
        // The companyBookingDistance argument is stored in companyBookDistance, which
        // getCompanyBookDistance returns.
        this.companyBookDistance = companyBookingDistance;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEstimateFare() {
        return estimateFare;
    }
    public void setEstimateFare(String estimateFare) {
        this.estimateFare = estimateFare;
    }
    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public int getRatingStar() {
        return ratingStar;
    }

    public void setRatingStar(int ratingStar) {
        this.ratingStar = ratingStar;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyCodFee() {
        return companyCodFee;
    }

    public String getCompanyTripFee() {
        return companyTripFee;
    }

    public void setCompanyCodFee(String companyCodFee) {
        this.companyCodFee = companyCodFee;
    }

    public void setCompanyTripFee(String companyTripFee) {
        this.companyTripFee = companyTripFee;
    }

    public void setCompanyBookDistance(String companyBookDistance) {
        this.companyBookDistance = companyBookDistance;
    }

    public String getCompanyBookDistance() {
        return companyBookDistance;
    }


}
