/*
 * Runs one Volley call as an AsyncTask. onPreExecute shows a progress dialog. doInBackground
 * builds the URL from TaxiUtil.APIBase_Path, the session's "Lang" value and the caller's query
 * string, turns the NameValuePair list into form fields for a POST, and queues a StringRequest.
 * The reply text or a built error message goes to the APIResult callback, and each outcome
 * dismisses the dialog. doInBackground returns as soon as the request is queued, so callers must
 * read the outcome from the callback, not from the task's result.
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
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pritatra.R;
import com.pritatra.interfaces.APIResult;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class APIService_Volley extends AsyncTask<String, String, String> {

    public Context mContext;
    private APIResult response;
    public Dialog mProgressdialog;
    StringRequest ObjReq;
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    /**
     * Pairs sent as POST form fields. They are not read for a GET, and a null list sends a POST
     * with no fields.
     */
    private final List<NameValuePair> data;
    /**
     * Only the offline path sets this false, and that path returns before anything is queued, so
     * the success listener always passes true.
     */
    private boolean isSuccess = true;
    private InputStream in;
    /**
     * Set in the constructor: true sends a GET and skips data, and false sends a POST.
     */
    private boolean GetMethod = true;
    HashMap<String, String> map;
    int requestingMethod = 0;
    /**
     * Starts empty and holds the offline message, or the reply once the success listener has run.
     */
    String result = "";
    private Dialog mDialog;

    public APIService_Volley(Context ctx, APIResult res,
                             List<NameValuePair> data, boolean getmethod) {
        mContext = ctx;
        response = res;
        this.data = data;
        GetMethod = getmethod;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is not cancelable, so Back cannot close it. It stays until the offline path
        // or one of the two Volley listeners dismisses it.
        View view = View.inflate(mContext, R.layout.progress_bar, null);
        mDialog = new Dialog(mContext, R.style.dialogwinddow);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // When offline, the progress dialog goes and the callback fires on the worker thread with
        // isSuccess false, and nothing is queued.
        if (!TaxiUtil.isOnline(mContext)) {
            mDialog.dismiss();
            isSuccess = false;
            response.getResult(false,
                    mContext.getResources().getString(
                            R.string.check_internet_connection));

            result = mContext.getResources().getString(
                    R.string.check_internet_connection);
            return result;
        }

        // execute needs at least one non-null string. Only spaces are escaped: "q=a b" becomes
        // "q=a%20b", while "&" or "#" pass through unchanged.
        params[0] = params[0].replace(" ", "%20");
        // The language comes first and the caller's string after it: with Lang "en" and params[0]
        // "a=1", the URL is APIBase_Path + "lang=en&a=1".
        String url = TaxiUtil.APIBase_Path
                + "lang="
                + SessionSave.getSession("Lang",
                mContext) + "&" + params[0];

        if (GetMethod) {
            requestingMethod = Request.Method.GET;
        } else {
            requestingMethod = Request.Method.POST;

            if (data != null) {
                map = new HashMap<String, String>();

                for (int i = 0; i < data.size(); i++) {
                    // The key is the text before the first "=" and the value all the text after
                    // it. A pair with no "=" gets an empty value, and a later duplicate key
                    // overwrites the earlier one.
                    String[] datasetary = data.get(i).toString().split("=", 2);
                    String key = datasetary[0];
                    String values = "";
                    if (datasetary.length > 1) {
                        values = datasetary[1];
                    }
                    map.put(key, values);
                }
            }
        }

        ObjReq = new StringRequest(requestingMethod, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        mDialog.dismiss();
                        response.getResult(isSuccess, res);

                        result = res;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mDialog.dismiss();

                // The label follows the first matching error class in this order, and an unlisted
                // class leaves just the prefix. A TimeoutError, for example, yields "Please Try
                // Again, Request Timeout".
                String errmsg = "Please Try Again, ";

                if (error instanceof NetworkError) {
                    errmsg += "Network Connection Error ";

                } else if (error instanceof ServerError) {
                    errmsg += "Server connection Error ";
                } else if (error instanceof AuthFailureError) {
                    errmsg += "AuthFailureError ";
                } else if (error instanceof ParseError) {
                    errmsg += "ParseError ";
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
                // Form parameters for POST requests
                Map<String, String> param = new HashMap<String, String>();
                // A GET, or a POST whose data was null, returns an empty map, so no form fields
                // are sent.
                if (!GetMethod && map != null) {
                    param.putAll(map);
                }
                return param;
            }
        };

        // The arguments are a 15000 ms timeout, 0 retries and a backoff of 1.0. That gives one
        // attempt, and after 15 s with no reply the error listener gets a TimeoutError.
        ObjReq.setRetryPolicy(new DefaultRetryPolicy(
                15000, 0, 1.0f));
        ApiVolleyService.getInstance().addToRequestQueue(ObjReq);

        return result;
    }

}
