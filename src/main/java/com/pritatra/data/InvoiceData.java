/*
 * One invoice record filled by Gson from the keys in its annotations. Every value, including
 * total_amount and create_date, is kept as a String, so any arithmetic or date handling must parse
 * it first.
 */
package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

public class InvoiceData {

    @SerializedName("invoice_id")
    public String invoiceId;
    @SerializedName("invoice_name")
    public String invoiceName;
    @SerializedName("trip_id")
    public String tripId;
    @SerializedName("invoice_type")
    public String invoiceType;
    @SerializedName("invoice_status")
    public String invoiceStatus;
    @SerializedName("total_amount")
    public String totalAmount;
    @SerializedName("invoice_payment")
    public String invoicePayment;
    @SerializedName("create_date")
    public String createDate;
}
