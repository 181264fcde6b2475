/*
 * Sends one JSON request to the app's API through the shared Volley queue, with no progress
 * display, and reports the outcome to an APIResult callback. The constructor stores the context,
 * the callback, an optional JSON body and the GET/POST choice. doInBackground checks connectivity,
 * builds the URL from the session language and the first parameter, then queues a
 * JsonObjectRequest. The success and error listeners both report through response.getResult: true
 * with the JSON text on success, false with a message otherwise. The string that doInBackground
 * returns is read as soon as the request is queued, not when the response arrives.
 */
package com.pritatra.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.pritatra.R;
import com.pritatra.interfaces.APIResult;
import com.pritatra.util.LogUtils;
import com.pritatra.util.NetworkStatus;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class APIService_Volley_JSON_No_Progress extends AsyncTask<String, String, String>{


    JsonObjectRequest JOR;
    StringRequest ObjReq;

    private JSONObject data;
    private InputStream in;
    public Dialog mProgressdialog;
    public Context mContext;
    private APIResult response;
    private static final String TAG = "APIService_Volley_JSON_No_Progress";
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    /**
     * Stays true unless the offline branch runs, so the success listener always reports true.
     */
    private boolean isSuccess = true;
    private boolean GetMethod = true;
    int requestingMethod = 0;
    HashMap<String,String> map;
    String result = "";


    /**
     * Use this form to send j as the request body; the other constructor leaves data null, so that
     * request carries no body.
     */
    public APIService_Volley_JSON_No_Progress( Context ctx, APIResult res, JSONObject j, boolean getmethod) {
        mContext = ctx;
        response = res;
        data = j;
        GetMethod = getmethod;



    }

    public APIService_Volley_JSON_No_Progress( Context ctx, APIResult res, boolean getmethod) {
        mContext = ctx;
        response = res;
        GetMethod = getmethod;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... params) {
        // check internet connection
        if(!NetworkStatus.isOnline(mContext)){
            isSuccess = false;
            // When offline, the callback gets false and the localized no-connection text directly
            // on the background thread, and no request is queued.
            response.getResult(false, mContext.getResources().getString(R.string.check_internet_connection));

             result = mContext.getResources().getString(R.string.check_internet_connection);
        } else {
            // Only spaces are escaped, so "a=b c" becomes "a=b%20c"; other reserved characters
            // pass through as given.
            params[0] = params[0].replace(" ", "%20");

            // With params[0] "a=b%20c" and session Lang "en", the URL is APIBase_Path followed by
            // "lang=en&a=b%20c".
            String url = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang",mContext) + "&" + params[0];
            if (GetMethod){
                requestingMethod = Request.Method.GET;
            } else {
                requestingMethod = Request.Method.POST;
            }

            JOR = new JsonObjectRequest(requestingMethod, url, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jresponse) {

                    // Success passes the whole JSON object as text; result is also set here, after
                    // doInBackground has already returned its value.
                    response.getResult(isSuccess, jresponse.toString());
                    result = jresponse.toString();
                    LogUtils.e(TAG, jresponse.toString());


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The message starts with this prefix and gets at most one suffix, from the
                    // first matching error type; an unmatched type yields the prefix alone, and
                    // result is left unchanged.
                    String msg_err = "Please Try Again, ";
                    if (error instanceof NetworkError) {
                        msg_err +="Network Connection Error ";
                    } else if (error instanceof ServerError) {
                        msg_err +="Server connection Error ";
                    } else if (error instanceof AuthFailureError) {
                        msg_err +="AuthFailureError ";
                    } else if (error instanceof ParseError) {
                        msg_err +="ParseError ";
                    } else if (error instanceof NoConnectionError) {
                        msg_err +="Network Connection Error ";
                    } else if (error instanceof TimeoutError) {
                        msg_err +="Request Timeout";
                    }


                    response.getResult(false,msg_err);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<String, String>();
                    // POST requests put a form content-type entry in the params map; GET returns
                    // the map empty.
                    if (!GetMethod) {
                        param.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    }
                    return param;
                }
            };

            // Each attempt waits up to 15000 ms, with Volley's default retry count and backoff
            // multiplier.
            JOR.setRetryPolicy(new DefaultRetryPolicy(
                    15000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            ApiVolleyService.getInstance().addToRequestQueue(JOR);
        }

        // Returns what result holds at this moment: the offline message, or empty text when a
        // request was queued.
        return result;
    }
}
