/*
 * onPreExecute shows a progress dialog only when NetworkStatus.isOnline returns true.
 * doInBackground repeats that check before building the URL from TaxiUtil.APIBase_Path, the
 * session's "Lang" and the caller's query string. It then queues a JsonObjectRequest, whose
 * success listener needs a reply that parses as one JSON object, and either listener dismisses the
 * dialog if it exists. Results reach the caller only through the APIResult callback; the task's
 * return value is whatever result holds just after queueing.
 */
package com.pritatra.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.pritatra.R;
import com.pritatra.interfaces.APIResult;
import com.pritatra.util.NetworkStatus;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the JSONObject given to the constructor as the request body (a GET, when getmethod is
 * true, sends none) and returns the reply to the callback as a string.
 */
public class APIService_Volley_JSON extends AsyncTask<String, String, String> {

    public Context mContext;
    private APIResult response;
    public Dialog mProgressdialog;
    StringRequest ObjReq;
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    private boolean isSuccess = true;
    private InputStream in;
    private boolean GetMethod = true;
    HashMap<String, String> map;
    int requestingMethod = 0;
    String result = "";
    /**
     * Created only when onPreExecute finds a connection, so it may be null. The listeners set it
     * back to null after dismissing it.
     */
    private Dialog mDialog;
    private JSONObject data;
    JsonObjectRequest JOR;

    public APIService_Volley_JSON(Context ctx, APIResult res, JSONObject j,
                                  boolean getmethod) {
        mContext = ctx;
        response = res;
        data = j;
        GetMethod = getmethod;
    }

    /**
     * Leaves data null, so the JsonObjectRequest is built with no JSON body.
     */
    public APIService_Volley_JSON(Context ctx, APIResult res,
                                  boolean getmethod) {
        mContext = ctx;
        response = res;
        GetMethod = getmethod;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (NetworkStatus.isOnline(mContext)) {
            View view = View.inflate(mContext, R.layout.progress_bar, null);
            mDialog = new Dialog(mContext, R.style.dialogwinddow);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {

        // When offline, the callback fires directly from doInBackground with the string resource
        // and nothing is queued. There is no dialog to close when onPreExecute also saw no
        // connection.
        if (!NetworkStatus.isOnline(mContext)) {
            isSuccess = false;
            response.getResult(false,
                    mContext.getResources().getString(
                            R.string.check_internet_connection));

            result = mContext.getResources().getString(
                    R.string.check_internet_connection);
            return result;
        }
        // params[0] must exist and be non-null. Only spaces become %20, so "a=x y" becomes
        // "a=x%20y".
        params[0] = params[0].replace(" ", "%20");

        // With Lang "en" and params[0] "a=1", the URL is APIBase_Path + "lang=en&a=1".
        String url = TaxiUtil.APIBase_Path + "lang="
                + SessionSave.getSession("Lang", mContext) + "&"
                + params[0];

        if (GetMethod) {
            requestingMethod = Request.Method.GET;
        } else {
            requestingMethod = Request.Method.POST;
        }

        // A reply that is not a JSON object fails parsing and reaches the error listener as a
        // ParseError.
        JOR = new JsonObjectRequest(requestingMethod, url, data,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jresponse) {
                        // dismiss can throw IllegalArgumentException when the dialog's window is
                        // no longer attached, for example after its activity has gone. Catching it
                        // lets the callback below still run.
                        try {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }

                        } catch (IllegalArgumentException ill) {
                            ill.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // The callback gets the parsed object written back out by
                        // JSONObject.toString, not the raw response text, so spacing and escaping
                        // can differ from what the server sent.
                        response.getResult(isSuccess, jresponse.toString());

                        result = jresponse.toString();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // There is no ParseError branch here, so a ParseError, such as a reply that is not
                // an object, yields only "Please Try Again, ". Otherwise the first matching class
                // sets the label.
                String errmsg = "Please Try Again, ";

                if (error instanceof NetworkError) {
                    errmsg += "Network Connection Error ";

                } else if (error instanceof ServerError) {
                    errmsg += "Server connection Error ";
                } else if (error instanceof AuthFailureError) {
                    errmsg += "AuthFailureError ";
                } else if (error instanceof NoConnectionError) {
                    errmsg += "Network Connection Error ";
                } else if (error instanceof TimeoutError) {
                    errmsg += "Request Timeout";
                }

                response.getResult(false, errmsg);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                if (!GetMethod) {
                    param.put("Content-Type",
                            "application/x-www-form-urlencoded;charset=UTF-8");
                }

                return param;
            }
        };

        // A 12000 ms timeout and no retries: one attempt, with a TimeoutError after 12 s with no
        // reply.
        JOR.setRetryPolicy(new DefaultRetryPolicy(12000,
                0,
                1.0f));
        ApiVolleyService.getInstance().addToRequestQueue(JOR);

        return result;
    }

}
