/*
 * Mutable holder for the choices of one service booking, read and written directly through public
 * fields, with no methods or checks.
 */
package com.pritatra.data;

import java.util.ArrayList;
import java.util.Calendar;

public class BookServiceModel {

    public String bookServiceType;
    public String bookId;
    public String bookSubId;
    public String bookCompanyId;
    public String bookPromotionCode;
    public double bookSupportLat;
    public double bookSupportLng;
    public String bookSupportAddress;
    public String bookSupportAddressDetail;
    public Calendar bookTime;
    public String bookContactPhone;
    public String bookContactName;
    public String bookDropNote;
    public String bookPickNote;
    public Calendar bookWorkTime;
    public String bookCarModel;
    public String bookNowAfter;
    public String bookItemDecs;
    public Calendar bookEndRepeatDay;
    /**
     * Only this field has an initializer, so every reference field, including the Calendar values
     * and bookRepeatDay, starts as null and must be checked before use.
     */
    public boolean bookIsRepeat=false;
    public ArrayList<WeekDayModel> bookRepeatDay;
    public Calendar bookWorkDay;
    public String bookRequestType;
    public String bookCityName;
}
