/*
 * Keeps the app's session values in SharedPreferences: string entries go in a file named "KEY",
 * addressed by the constants of the KEY class, and a single tutorial flag goes in a separate file
 * named "ASK". Every write uses commit, so it reaches storage before the method returns, and reads
 * give defaults for absent entries. clearSession empties only the "KEY" file, so the tutorial flag
 * outlives it.
 */
package com.pritatra.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionSave {

    /**
     * The stored entry name is each constant's string value, not its field name; changing a value
     * orphans data already saved under the old one, and two constants with one value would share
     * an entry.
     */
    public class KEY {

        public static final String NOTE_KEY = "notes";
        public static final String ADMIN_MAIL_KEY = "AdminMail";

        public static final String DEVICE_ID_KEY = "mDevice_id";
        public static final String REQUEST_TIME_KEY = "request_time";
        public static final String SERVER_BOOKING_LIST_KEY = "Server_bookinglist";
        public static final String SERVER_RESPONSE_KEY = "Server_Response";
        public static final String USER_ID_KEY = "Id";
        public static final String USER_FIRST_NAME_KEY = "FName";
        public static final String USER_LAST_NAME_KEY = "Lname";
        public static final String USER_SALUTATION_KEY = "Salutation";
        public static final String USER_PROFILE_IMAGE_KEY = "ProfileImage";
        public static final String METRIC_KEY = "Metric";
        public static final String USER_REGISTER_KEY = "Register";
        public static final String USER_EMAIL_KEY = "Email";
        public static final String USER_COUNTRY_CODE_KEY = "CountyCode";
        public static final String USER_PHONE_KEY = "Phone";
        public static final String USER_REFCODE_KEY = "RefCode";
        public static final String USER_REFAMOUNT_KEY = "RefAmount";
        public static final String USER_LOGOUT_KEY = "Logout";
        public static final String PASSENGER_TRIP_ID_KEY = "Pass_Tripid";
        public static final String CURRENCY_KEY = "Currency";
        public static final String SITE_LOGO_KEY = "site_logo";
        public static final String API_BASE_KEY = "api_base";
        public static final String LOGO_BASE_KEY = "logo_base";
        public static final String CAR_MODEL_KEY = "carModel";
        public static final String ABOUT_KEY = "About";
        public static final String USER_CREDIT_CARD_KEY = "Credit_Card";
        public static final String MODEL_DETAIL_KEY = "model_details";
        public static final String CANCEL_SETTING_KEY = "Cancellation_setting";
        public static final String COUNTRY_NAME_KEY = "country_name";
        public static final String COUNTRY_NAMES_KEY = "country_names";
        public static final String RECEIPT_DETAIL_KEY = "receipt_details";
        public static final String SHARE_MESSAGE_KEY = "ShaerMsg";
        public static final String SHARE_CONTENT_KEY = "TellfrdMsg";
        public static final String FACEBOOK_KEY = "facebook_key";
        public static final String FACEBOOK_SHARE_LINK_KEY = "facebook_share";
        public static final String TWITTER_SHARE_LINK_KEY = "twitter_share";
        public static final String USER_ENCRYPT_PASSWORD_KEY = "encrypt_password";
        public static final String COMPANY_ID_KEY = "CompamnyId";
        public static final String BOOK_MAIN_LAT_KEY = "PLAT";
        public static final String BOOK_MAIN_LNG_KEY = "PLNG";
        public static final String LAST_SERVER_LAT_KEY = "LastServer_latitude";
        public static final String LAST_SERVER_LNG_KEY = "LastServer_longitude";
        public static final String METRIC_TYPE_KEY = "Metric_type";
        public static final String REFERRAL_CODE_INFO_KEY = "referral_code_info";
        public static final String TAXI_STATUS_KEY = "TaxiStatus";
        public static final String SERVICE_TYPE_KEY = "SERVICE_TYPE";
        public static final String SERVICE_TYPE_NAME_KEY = "SERVICE_TYPE_NAME";
        public static final String DRIVER_LAT_KEY = "driver_latitute";
        public static final String DRIVER_LNG_KEY = "driver_longtitute";
        public static final String TAXI_SPEED_KEY = "taxi_speed";
        public static final String DRIVER_AROUND_MILES_KEY = "driver_around_miles";
        public static final String LANG_COUNTRY_KEY = "Lang_Country";
        public static final String LANG_KEY = "Lang";
        public static final String SKIP_CREDIT_KEY = "skip_credit";
        public static final String CURRENT_CITY_KEY = "current_city";
        public static final String SEARCH_URL_KEY = "SearchUrl";
        public static final String NOTIFY_MESSAGE_KEY = "NotifyMessage";
        public static final String MODEL_DETAIL_UPDATE_KEY = "model_details_update";
        public static final String TRIP_IP_KEY = "trip_id";
        public static final String NEW_TRIP_IP_KEY = "new_trip_id";

    }

    /**
     * Overwrites any previous value for key; per SharedPreferences.Editor, putting a null value
     * removes the entry instead.
     */
    public static void saveSession(String key, String value, Context mContext) {
        // The file name is the literal "KEY", not the KEY class; MODE_PRIVATE keeps it to the app.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                "KEY", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes to storage synchronously before returning, so calls on the main thread
        // wait for the write; its success flag is not passed back to the caller.
        editor.commit();
    }

    public static String getSession(String key, Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "KEY", Context.MODE_PRIVATE);
        // Absent keys read as "", so callers can't tell a missing entry from one saved as an empty
        // string.
        return settings.getString(key, "");
    }

    public static void clearSession(Context mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                "KEY", Context.MODE_PRIVATE).edit();
        // Removes every entry in the "KEY" file in one commit, device and language settings
        // included, not just user fields.
        editor.clear();
        editor.commit();
    }


    /**
     * Written to the separate "ASK" file so that clearSession leaves the flag untouched.
     */
    public static void tutorialChk(boolean mAsk, Context mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                "ASK", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isAsk", mAsk);
        editor.commit();
    }

    public static boolean isAsk(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "ASK", Context.MODE_PRIVATE);
        // Reads false until tutorialChk has stored a value.
        return settings.getBoolean("isAsk", false);
    }

}
