/*
 * Wraps one shared Volley request queue and turns each backend call into a single HTTP request. A
 * call method builds the URL from a format string and a type constant, fills a JSON body, wraps it
 * with getStringRequest or getJsonObjectRequest, and queues it with a tag through
 * addToRequestQueue. Callers get the outcome asynchronously through VolleyApiResult: onSuccess
 * with the response text, or onFail with a short message. Both carry the type constant as tag, so
 * one callback can serve several calls. The singleton and its queue are the only shared state, so
 * initHttpRequest must run before any request method.
 */
package com.pritatra.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.pritatra.data.BookServiceModel;
import com.pritatra.data.JobDetailModel;
import com.pritatra.data.JobPriceDetail;
import com.pritatra.data.WeekDayModel;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.util.LogUtils;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiVolleyService {

    /**
     * Timeout in milliseconds for every request, 30 * 1000 = 30000. Both request builders use it
     * with zero retries.
     */
    private static final int REQUEST_TIME_OUT = 30 * 1000;

    /**
     * Default log tag, and the fallback request tag, equal to the simple class name
     * "ApiVolleyService".
     */
    private static final String TAG = ApiVolleyService.class.getSimpleName();
    /**
     * Four placeholders, filled in order with the type constant, session key, company id and user
     * name. getOrderList must pass its arguments in that order or the values land in the wrong
     * query parameters.
     */
    private static final String THIRD_PARTY_GET_ORDER_URL = TaxiUtil.SERVER + "/sm24_gn.rs/GIAO_NHAN/%s?sKey=%s&NCC=%s&tenDangNhap=%s";
    /**
     * Two placeholders, the type constant then the session key. updateOrder formats it twice, once
     * for the real request and once for the log line.
     */
    private static final String THIRD_PARTY_UPDATE_ORDER = TaxiUtil.SERVER + "/sm24_gn.rs/GIAO_NHAN/%s?&sKey=%s";

    /**
     * The language and type are appended directly to TaxiUtil.APIBase_Path. For example, lang "en"
     * with type "trip_details" yields APIBase_Path + "lang=en&type=trip_details".
     * getNearestDriver, getInvoiceList and the two calendar calls use this base.
     */
    private static final String BASE_FORMAT_URL = TaxiUtil.APIBase_Path + "lang=%s&type=%s";
    /**
     * Same query shape on TaxiUtil.APIBase_Path_New. Every backend call uses this base except the
     * two third-party order calls, the two map URLs, and the four calls listed above.
     */
    private static final String BASE_FORMAT_URL_NEW = TaxiUtil.APIBase_Path_New + "lang=%s&type=%s";

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static ApiVolleyService INSTANCE = null;

    /**
     * The single queue behind every request. It stays null until initHttpRequest runs, and
     * addToRequestQueue uses it with no null check.
     */
    private RequestQueue requestQueue;

    /**
     * Creates the instance on the first call and returns that same object afterwards. This is how
     * the queue set up once through initHttpRequest is seen by every caller.
     */
    public static ApiVolleyService getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ApiVolleyService();
        return INSTANCE;
    }

    /**
     * Creates the queue only on the first call, from the given context, and empties its cache on
     * every call. It must be called before any request method queues anything.
     */
    public void initHttpRequest(Context applicationContext) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(applicationContext);
        requestQueue.getCache().clear();
    }

    /**
     * These constants serve as the type query parameter of the backend URLs and as the request tag
     * handed back to VolleyApiResult, which lets a shared callback tell responses apart.
     * TYPE_GET_ORDER_LIST and TYPE_UPDATE_ORDER go into the path of the third-party URLs instead.
     * The two map types are used only as tags.
     */
    public static class API_TYPE {
        public static final String TYPE_GET_ORDER_LIST = "getListOrder";
        public static final String TYPE_UPDATE_ORDER = "updateOrder";
        public static final String TYPE_GET_GOOGLE_ADDRESS = "getAddress";
        public static final String TYPE_GET_NEAREST_TAXI = "nearestdriver_list";
        public static final String TYPE_GET_COMPANY = "get_all_company_ghome";
        public static final String TYPE_SAVE_REQUEST = "passengers_booking";
        public static final String TYPE_PASSENGER_UPDATE_PRICE = "passengers_send_price";
        public static final String TYPE_PASSENGER_GET_PRICE = "passengers_get_price_request";
        public static final String TYPE_PASSENGER_ACCEPT_PRICE = "passengers_set_price";
        public static final String TYPE_GET_TRIP_DETAIL = "trip_details";
        public static final String TYPE_PASSENGER_CANCEL_TRIP = "passengers_cancel_reply";
        public static final String TYPE_PRICING_LIST = "passengers_list_waiting_reply";
        public static final String TYPE_WORKING_LIST = "passengers_list_working";
        public static final String TYPE_JOB_DONE_LIST = "passengers_list_complete";
        public static final String TYPE_PASSENGER_RE_PRICING_TRIP = "passengers_rebooking";
        public static final String TYPE_GET_GOOGLE_DISTANCE = "TYPE_GET_GOOGLE_DISTANCE";
        public static final String TYPE_PASSENGER_RATE_JOB = "rating_trip";
        public static final String TYPE_GET_INVOICE_LIST = "get_list_invoice";

        //calendar
        public static final String TYPE_GET_PASSENGER_CANCEL_BOOKING_LIST_MONTH = "get_passenger_cancel_booking_by_month";
        public static final String TYPE_GET_PASSENGER_CANCEL_BOOKING_LIST_DATE = "get_passenger_cancel_booking_by_date";
    }


    /**
     * Issues a GET on a URL the caller has built completely. The raw response body reaches
     * onSuccess unparsed, tagged with the distance type.
     */
    public void getDistance(String direction_url, VolleyApiResult result) {
        LogUtils.e(TAG, "Direction Url :: " + direction_url);
        StringRequest stringRequest = getStringRequest(Request.Method.GET, direction_url, API_TYPE.TYPE_GET_GOOGLE_DISTANCE, result);
        addToRequestQueue(stringRequest, API_TYPE.TYPE_GET_GOOGLE_DISTANCE);
    }


    /**
     * POSTs with no body, since all inputs travel in the query string. The plain-text response is
     * passed to the callback as is.
     */
    public void getOrderList(String com_id, String username, String session_key, VolleyApiResult result) {
        String url = String.format(THIRD_PARTY_GET_ORDER_URL, API_TYPE.TYPE_GET_ORDER_LIST, session_key, com_id, username);
        StringRequest stringRequest = getStringRequest(Request.Method.POST, url, API_TYPE.TYPE_GET_ORDER_LIST, result);
        addToRequestQueue(stringRequest, API_TYPE.TYPE_GET_ORDER_LIST);
    }

    /**
     * Sends the status update as a JSON body while the session key goes only in the URL. Fields do
     * not follow the parameter names: orderId goes to "idDonHang", com_id to "ncc", username to
     * "tenDangNhap", driverprocesstime to "ngayGioGiaoThucTe" and pickupplace to
     * "diaChiGiaoThucTe".
     */
    public void updateOrder(String tripId, String orderStatus, String orderId, String com_id, String username, String session_key, String driverfullname, String driverphone, String pickupplace, String driverprocesstime, VolleyApiResult result) {
        String url = String.format(THIRD_PARTY_UPDATE_ORDER, API_TYPE.TYPE_UPDATE_ORDER, session_key);
        // the session key is masked in the log
        LogUtils.e(TAG, "Update URL ::" + String.format(THIRD_PARTY_UPDATE_ORDER, API_TYPE.TYPE_UPDATE_ORDER, "***"));
        JSONObject jsonRequest = new JSONObject();
        // A JSONException here is only logged, so the request is still sent with whatever fields
        // were put before the failure. Every body-building method below follows the same pattern.
        try {
            jsonRequest.put("tripId", tripId);
            jsonRequest.put("tenDangNhap", username);
            jsonRequest.put("status", orderStatus);
            jsonRequest.put("ngayGioGiaoThucTe", driverprocesstime);
            jsonRequest.put("ncc", com_id);
            jsonRequest.put("idDonHang", orderId);
            jsonRequest.put("driverPhone", driverphone);
            jsonRequest.put("driverName", driverfullname);
            jsonRequest.put("diaChiGiaoThucTe", pickupplace);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        // Logs the whole body, which holds the user name and driver phone but not the session key.
        LogUtils.e(TAG, jsonRequest.toString());

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonRequest, API_TYPE.TYPE_UPDATE_ORDER, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_UPDATE_ORDER);
    }

    /**
     * Builds a reverse geocoding URL on TaxiUtil.SERVER. The doubles are concatenated in their
     * default string form, so lat 10.5 and lng 106.7 give "latlng=10.5,106.7". The language is
     * read from the saved "Lang" session value rather than passed in.
     */
    public void getAddressFromGoogleUrl(Context applicationContext, double lat, double lng, VolleyApiResult result) {
        String getAddressUrl = TaxiUtil.SERVER + "/maps/api/geocode/json?latlng="
                + lat + "," + lng
                + "&sensor=false" + "&language=" + SessionSave.getSession("Lang", applicationContext)
                + "&key=YOUR_GOOGLE_MAPS_API_KEY";

        StringRequest stringRequest = getStringRequest(Request.Method.GET, getAddressUrl, API_TYPE.TYPE_GET_GOOGLE_ADDRESS, result);
        addToRequestQueue(stringRequest, API_TYPE.TYPE_GET_GOOGLE_ADDRESS);
    }


    /**
     * Reads the language from the "Lang" session entry through the given context instead of taking
     * it as a parameter. Coordinates are put as JSON numbers; the ids and model go as strings.
     */
    public void getNearestDriver(Context applicationContext, String passengerid, String serviceType, String motor_model, double picklat, double picklong, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL, SessionSave.getSession("Lang", applicationContext), API_TYPE.TYPE_GET_NEAREST_TAXI);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("latitude", picklat);
            jsonBody.put("longitude", picklong);
            jsonBody.put("motor_model", motor_model);
            jsonBody.put("passenger_id", passengerid);
            jsonBody.put("service_type", serviceType);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonBody, API_TYPE.TYPE_GET_NEAREST_TAXI, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_GET_NEAREST_TAXI);
    }

    /**
     * model_id goes out as a JSON integer, while service_type stays a string.
     */
    public void getServiceCompany(String language, String serviceType, int car_model, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL_NEW, language, API_TYPE.TYPE_GET_COMPANY);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("model_id", car_model);
            jsonObject.put("service_type", serviceType);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObject, API_TYPE.TYPE_GET_COMPANY, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_GET_COMPANY);
    }

    /**
     * Flattens a BookServiceModel into the booking body. bookTime, bookWorkDay and bookWorkTime
     * must be non-null, and bookRepeatDay must hold at least seven entries. A NullPointerException
     * or IndexOutOfBoundsException from these is not caught by the JSONException handler, so it
     * reaches the caller and no request is queued.
     */
    public void bookService(String lang, String user_id, BookServiceModel bookService, VolleyApiResult result) {
        // Both formats are built per call with the device locale. pickup_time and time_work use
        // the time pattern; start_service and end_service use yyyy-MM-dd.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm a", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_SAVE_REQUEST);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", bookService.bookSupportLat);
            jsonObject.put("longitude", bookService.bookSupportLng);
            // Only the address and contact name are URI-encoded. The drop fields repeat the pickup
            // address and coordinates.
            jsonObject.put("pickupplace", Uri.encode(bookService.bookSupportAddress));
            jsonObject.put("dropplace", Uri.encode(bookService.bookSupportAddress));
            jsonObject.put("drop_latitude", bookService.bookSupportLat);
            jsonObject.put("drop_longitude", bookService.bookSupportLng);
            jsonObject.put("pickup_time", timeFormat.format(bookService.bookTime.getTime()));
            jsonObject.put("motor_model", bookService.bookCarModel);
            jsonObject.put("cityname", bookService.bookCityName);
            jsonObject.put("sub_logid", bookService.bookSubId);
            jsonObject.put("passenger_id", user_id);
            jsonObject.put("request_type", bookService.bookRequestType);
            jsonObject.put("service_type", bookService.bookServiceType);
            jsonObject.put("contact_name", Uri.encode(bookService.bookContactName));
            jsonObject.put("contact_phone", bookService.bookContactPhone);
            jsonObject.put("pickup_note", bookService.bookPickNote);
            jsonObject.put("drop_note", bookService.bookDropNote);
            jsonObject.put("item_desc", bookService.bookItemDecs);
            jsonObject.put("promo_code", bookService.bookPromotionCode);
            jsonObject.put("company_id", bookService.bookCompanyId);
            // The repeat flag goes as the string "1" or "0", not as a JSON boolean.
            jsonObject.put("check_service", bookService.bookIsRepeat ? "1" : "0");
            jsonObject.put("start_service", dayFormat.format(bookService.bookWorkDay.getTime()));
            // With no end day set, the field carries the literal "0000-00-00" instead of being
            // omitted.
            jsonObject.put("end_service", bookService.bookEndRepeatDay != null ? dayFormat.format(bookService.bookEndRepeatDay.getTime()) : "0000-00-00");
            jsonObject.put("time_work", timeFormat.format(bookService.bookWorkTime.getTime()));
            // Entries 0 to 6 map to mo_day through su_day in that order. A checked day sends its
            // weekDayId as a string, an unchecked one "0". For example, if entry 2 is checked with
            // weekDayId 3, we_day becomes "3" and each unchecked day stays "0".
            jsonObject.put("mo_day", bookService.bookRepeatDay.get(0).isCheckWeekDay ? String.valueOf(bookService.bookRepeatDay.get(0).weekDayId) : "0");
            jsonObject.put("tu_day", bookService.bookRepeatDay.get(1).isCheckWeekDay ? String.valueOf(bookService.bookRepeatDay.get(1).weekDayId) : "0");
            jsonObject.put("we_day", bookService.bookRepeatDay.get(2).isCheckWeekDay ? String.valueOf(bookService.bookRepeatDay.get(2).weekDayId) : "0");
            jsonObject.put("th_day", bookService.bookRepeatDay.get(3).isCheckWeekDay ? String.valueOf(bookService.bookRepeatDay.get(3).weekDayId) : "0");
            jsonObject.put("fr_day", bookService.bookRepeatDay.get(4).isCheckWeekDay ? String.valueOf(bookService.bookRepeatDay.get(4).weekDayId) : "0");
            jsonObject.put("sa_day", bookService.bookRepeatDay.get(5).isCheckWeekDay ? String.valueOf(bookService.bookRepeatDay.get(5).weekDayId) : "0");
            jsonObject.put("su_day", bookService.bookRepeatDay.get(6).isCheckWeekDay ? String.valueOf(bookService.bookRepeatDay.get(6).weekDayId) : "0");
            // These keys are always present but carry no data: empty strings here and below, and
            // "0" for cod_amount.
            jsonObject.put("approx_distance", "");
            jsonObject.put("approx_duration", "");
            jsonObject.put("loading_type", "");
            jsonObject.put("device_type", TaxiUtil.device_type);
            jsonObject.put("brand_name", TaxiUtil.device_brandname);
            jsonObject.put("os_version", TaxiUtil.device_osversion_release);
            jsonObject.put("distance_away", "");
            jsonObject.put("driver_id", "");
            jsonObject.put("referral_code", "");
            jsonObject.put("notes", "");
            jsonObject.put("cod_amount", "0");
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObject, API_TYPE.TYPE_SAVE_REQUEST, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_SAVE_REQUEST);

    }


    /**
     * isTruck is sent as "status".
     */
    public void updateTripPrice(String lang, String user_id, String trip_id, String service_price, String total_price_other, String isTruck, String note, ArrayList<JobPriceDetail> detailList, VolleyApiResult result) {
        // Gson turns the detail list into JSON text, which is parsed back into a JSONArray, so
        // arr_price_other is nested as an array rather than a quoted string. If detailList is
        // null, Gson yields "null" and the JSONArray constructor throws a JSONException. Since
        // that is the last put, the request still goes out with every other field and without
        // arr_price_other.
        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_PASSENGER_UPDATE_PRICE);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("passengers_id", user_id);
            jsonObjpr.put("trip_id", trip_id);
            jsonObjpr.put("price_service", service_price);
            jsonObjpr.put("total_price_other", total_price_other);
            jsonObjpr.put("status", isTruck);
            jsonObjpr.put("note", note);
            jsonObjpr.put("arr_price_other", new JSONArray(new Gson().toJson(detailList)));
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_PASSENGER_UPDATE_PRICE, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_PASSENGER_UPDATE_PRICE);
    }

    /**
     * Asks for the current price of one trip, sending only the passenger and trip ids.
     */
    public void getUpdatePrice(String lang, String user_id, String service_trip_id, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_PASSENGER_GET_PRICE);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("passengers_id", user_id);
            jsonObjpr.put("trip_id", service_trip_id);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_PASSENGER_GET_PRICE, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_PASSENGER_GET_PRICE);
    }

    /**
     * Accepts one price, identified by trip id and price id. passengers_set always carries the
     * fixed value "S".
     */
    public void passengerAcceptPrice(String lang, String passenger_id, String service_trip_id, String service_trip_price_id, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_PASSENGER_ACCEPT_PRICE);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("passengers_id", passenger_id);
            jsonObjpr.put("trip_id", service_trip_id);
            jsonObjpr.put("price_id", service_trip_price_id);
            jsonObjpr.put("passengers_set", "S");
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_PASSENGER_ACCEPT_PRICE, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_PASSENGER_ACCEPT_PRICE);
    }

    /**
     * Needs only the trip id; no passenger id is sent.
     */
    public void getTripDetail(String lang, String trip_id, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_GET_TRIP_DETAIL);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("trip_id", trip_id);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_GET_TRIP_DETAIL, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_GET_TRIP_DETAIL);
    }


    /**
     * Targets one specific price of a trip rather than the trip alone. key_cancel is always the
     * fixed value "C".
     */
    public void userCancelTrip(String lang, String passenger_id, String service_trip_id, String service_price_id, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_PASSENGER_CANCEL_TRIP);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("passengers_id", passenger_id);
            jsonObjpr.put("trip_id", service_trip_id);
            jsonObjpr.put("price_id", service_price_id);
            jsonObjpr.put("key_cancel", "C");
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_PASSENGER_CANCEL_TRIP, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_PASSENGER_CANCEL_TRIP);
    }

    /**
     * This and the next two list calls share one shape: a single passengers_id field. They differ
     * only in the type constant used for the URL and the tag.
     */
    public void getPricingList(String lang, String user_id, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_PRICING_LIST);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("passengers_id", user_id);
        } catch (JSONException ex) {
            LogUtils.e(TAG, ex.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_PRICING_LIST, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_PRICING_LIST);
    }

    public void getWorkingList(String lang, String user_id, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_WORKING_LIST);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("passengers_id", user_id);
        } catch (JSONException ex) {
            LogUtils.e(TAG, ex.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_WORKING_LIST, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_WORKING_LIST);

    }

    public void getJobDoneList(String lang, String user_id, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_JOB_DONE_LIST);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("passengers_id", user_id);
        } catch (JSONException ex) {
            LogUtils.e(TAG, ex.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_JOB_DONE_LIST, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_JOB_DONE_LIST);
    }


    /**
     * Builds the body from an existing JobDetailModel. Dates, time and repeat flag are passed on
     * as the model holds them, with no formatting here, and the address is not URI-encoded.
     * repeatDayList follows the seven-entry, mo_day-first rule of bookService, so a shorter list
     * throws IndexOutOfBoundsException out of this method.
     */
    public void passengerRequestRePricing(String lang, String user_id, JobDetailModel jobDetailModel, ArrayList<WeekDayModel> repeatDayList, String note, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_PASSENGER_RE_PRICING_TRIP);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("passengers_id", user_id);
            jsonObjpr.put("trip_id", jobDetailModel.jobId);
            jsonObjpr.put("price_id", jobDetailModel.jobPriceID);
            jsonObjpr.put("start_service", jobDetailModel.jobStartDay);
            jsonObjpr.put("end_service", jobDetailModel.jobEndDay);
            jsonObjpr.put("time_work", jobDetailModel.jobTime);
            jsonObjpr.put("check_service", jobDetailModel.jobIsRepeat);
            jsonObjpr.put("note", note);
            jsonObjpr.put("contact_name", jobDetailModel.jobContactName);
            jsonObjpr.put("contact_phone", jobDetailModel.jobContactPhone);
            jsonObjpr.put("mo_day", repeatDayList.get(0).isCheckWeekDay ? String.valueOf(repeatDayList.get(0).weekDayId) : "0");
            jsonObjpr.put("tu_day", repeatDayList.get(1).isCheckWeekDay ? String.valueOf(repeatDayList.get(1).weekDayId) : "0");
            jsonObjpr.put("we_day", repeatDayList.get(2).isCheckWeekDay ? String.valueOf(repeatDayList.get(2).weekDayId) : "0");
            jsonObjpr.put("th_day", repeatDayList.get(3).isCheckWeekDay ? String.valueOf(repeatDayList.get(3).weekDayId) : "0");
            jsonObjpr.put("fr_day", repeatDayList.get(4).isCheckWeekDay ? String.valueOf(repeatDayList.get(4).weekDayId) : "0");
            jsonObjpr.put("sa_day", repeatDayList.get(5).isCheckWeekDay ? String.valueOf(repeatDayList.get(5).weekDayId) : "0");
            jsonObjpr.put("su_day", repeatDayList.get(6).isCheckWeekDay ? String.valueOf(repeatDayList.get(6).weekDayId) : "0");
            jsonObjpr.put("address", jobDetailModel.jobPlace);
        } catch (JSONException ex) {
            LogUtils.e(TAG, ex.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_PASSENGER_RE_PRICING_TRIP, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_PASSENGER_RE_PRICING_TRIP);
    }


    /**
     * rating_value is stored through JSONObject.put(String, double), so a float 4.5f goes out as
     * the number 4.5. Only trip and price ids identify the rating; no passenger id is sent.
     */
    public void rateTrip(String lang, String service_trip_id, String service_trip_price_id, float rating_value, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL_NEW, lang, API_TYPE.TYPE_PASSENGER_RATE_JOB);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("trip_id", service_trip_id);
            jsonObjpr.put("price_id", service_trip_price_id);
            jsonObjpr.put("key_rating", "OK");
            jsonObjpr.put("rating_value", rating_value);
        } catch (JSONException ex) {
            LogUtils.e(TAG, ex.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_PASSENGER_RATE_JOB, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_PASSENGER_RATE_JOB);
    }

    /**
     * Reads invoices from the older base URL, keyed by trip id only.
     */
    public void getInvoiceList(String lang, String service_trip_id, VolleyApiResult result) {
        String url = String.format(BASE_FORMAT_URL, lang, API_TYPE.TYPE_GET_INVOICE_LIST);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("trip_id", service_trip_id);
        } catch (JSONException ex) {
            LogUtils.e(TAG, ex.getMessage());
        }

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_GET_INVOICE_LIST, result);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_GET_INVOICE_LIST);
    }


    /**
     * start, limit and the pagination number are all sent as JSON integers exactly as given, with
     * no range checks.
     */
    public void getPassengerCancelBookingByMonth(String lang, String userId, int start, int limit, String month, String year, String serviceType, int page, VolleyApiResult callback) {
        // This uses the older base, and device_type is always "2".
        String url = String.format(BASE_FORMAT_URL, lang, API_TYPE.TYPE_GET_PASSENGER_CANCEL_BOOKING_LIST_MONTH);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("passenger_id", userId);
            jsonObjpr.put("start", start);
            jsonObjpr.put("limit", limit);
            jsonObjpr.put("month", month);
            jsonObjpr.put("year", year);
            jsonObjpr.put("device_type", "2");
            jsonObjpr.put("service_type", serviceType);
            jsonObjpr.put("pagination", page);
        } catch (JSONException ex) {
            LogUtils.e(TAG, ex.getMessage());
        }
        // Logs both the URL and the body under the separate tag "TripHistory".
        LogUtils.e("TripHistory", "MONTH :: URL :: " + url);
        LogUtils.e("TripHistory", "MONTH :: JSON :: " + jsonObjpr.toString());
        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_GET_PASSENGER_CANCEL_BOOKING_LIST_MONTH, callback);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_GET_PASSENGER_CANCEL_BOOKING_LIST_MONTH);
    }

    /**
     * Sends the same body as the month query, except that one date string replaces month and year.
     * Only the body is logged.
     */
    public void getPassengerCancelBookingByDate(String lang, String userId, int start, int limit, String date, String serviceType, int page, VolleyApiResult callback) {
        String url = String.format(BASE_FORMAT_URL, lang, API_TYPE.TYPE_GET_PASSENGER_CANCEL_BOOKING_LIST_DATE);
        JSONObject jsonObjpr = new JSONObject();
        try {
            jsonObjpr.put("passenger_id", userId);
            jsonObjpr.put("start", start);
            jsonObjpr.put("limit", limit);
            jsonObjpr.put("date", date);
            jsonObjpr.put("device_type", "2");
            jsonObjpr.put("service_type", serviceType);
            jsonObjpr.put("pagination", page);
        } catch (JSONException ex) {
            LogUtils.e(TAG, ex.getMessage());
        }
        LogUtils.e("TripHistory", "TODAY_CLICK :: JSON :: " + jsonObjpr.toString());

        JsonObjectRequest jsonObjectRequest = getJsonObjectRequest(Request.Method.POST, url, jsonObjpr, API_TYPE.TYPE_GET_PASSENGER_CANCEL_BOOKING_LIST_DATE, callback);
        addToRequestQueue(jsonObjectRequest, API_TYPE.TYPE_GET_PASSENGER_CANCEL_BOOKING_LIST_DATE);
    }


    /**
     * Add request to request queue
     *
     * @param req request
     * @param tag tag
     * @param <T> type
     */
    private <T> void addToRequestQueue(Request<T> req, String tag) {
        // Tags each request with its type constant, or with TAG when the tag is null or empty, so
        // all pending calls of one kind can be cancelled together. requestQueue must already
        // exist.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        requestQueue.add(req);
    }

    /**
     * Add request to request queue with default tag
     *
     * @param req request
     * @param <T> type
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Requests queued from outside always get the TAG tag, so cancelling by TAG also drops
        // them.
        req.setTag(TAG);
        requestQueue.add(req);
    }

    /**
     * Cancel pending http request
     *
     * @param tag tag
     */
    private void cancelPendingRequests(Object tag) {
        // Does nothing when initHttpRequest has not yet created the queue. Otherwise Volley
        // cancels every pending request whose tag equals the given one, and their listeners are
        // not called.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * The success listener logs the body and hands it as text to onSuccess. Both listeners skip
     * the callback entirely when result is null.
     */
    private StringRequest getStringRequest(int method, String url, final String tag, final VolleyApiResult result) {
        StringRequest stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (result != null) {
                            LogUtils.e(TAG, response);
                            result.onSuccess(response, tag);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message keeps a fixed prefix and gets a suffix from the first matching error
                // class, checked in this order. A timeout yields "Please Try Again, Request
                // Timeout". Any other class, such as a parse error, leaves only "Please Try Again,
                // ".
                String volleyError = "Please Try Again, ";
                if (error instanceof NetworkError) {
                    volleyError += "Network Connection Error ";
                } else if (error instanceof ServerError) {
                    volleyError += "Server connection Error ";
                } else if (error instanceof AuthFailureError) {
                    volleyError += "AuthFailureError ";
                } else if (error instanceof TimeoutError) {
                    volleyError += "Request Timeout";
                }
                LogUtils.e(TAG, volleyError);
                if (result != null) {
                    result.onFail(volleyError, tag);
                }
            }
        });
        // No caching, a 30000 ms timeout, zero retries and a backoff multiplier of 1. Each call
        // reaches the server once and fails after a single timeout.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIME_OUT, 0, 1.0F));
        return stringRequest;
    }

    /**
     * JSON counterpart of getStringRequest: the body goes out as JSON, and the parsed reply is
     * turned back into text with toString, so callers get a string from both builders. Unlike the
     * string version, it logs neither the response nor the error message.
     */
    private JsonObjectRequest getJsonObjectRequest(int method, String url, JSONObject jsonObject, final String tag, final VolleyApiResult result) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (result != null) {
                            result.onSuccess(response.toString(), tag);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String volleyError = "Please Try Again, ";
                if (error instanceof NetworkError) {
                    volleyError += "Network Connection Error ";
                } else if (error instanceof ServerError) {
                    volleyError += "Server connection Error ";
                } else if (error instanceof AuthFailureError) {
                    volleyError += "AuthFailureError ";
                } else if (error instanceof TimeoutError) {
                    volleyError += "Request Timeout";
                }
                if (result != null) {
                    result.onFail(volleyError, tag);
                }
            }
        });
        // Applies the same no-cache, single-attempt, 30 second policy as the string requests.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIME_OUT, 0, 1.0F));
        return jsonObjectRequest;
    }
}
