/*
 * Resolves a map position to an address line, writes it into the static txt_search field of
 * ChooseLocationFromMapAct, and shows that screen's txtSetLoc button. The constructor copies the
 * LatLng into plain doubles. doInBackground tries the device Geocoder off the main thread.
 * onPostExecute runs back on the main thread and does one of three things: shows that result, asks
 * ApiVolleyService for a formatted address when online, or falls back to the coordinates. Each
 * branch ends in show, which drops the result once the task is cancelled.
 */
package com.pritatra.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.View;

import com.pritatra.ChooseLocationFromMapAct;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.service.ApiVolleyService;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Turns the map picker's coordinates into an address line for ChooseLocationFromMapAct: the
 * device Geocoder first, else the geocoding web service, else the coordinates themselves. The
 * result goes into txt_search and the set-location button shows again. The web call is queued
 * from the main thread.
 */
public class GetAddressLocation extends AsyncTask<String, Void, String> {

    private final Context mContext;
    private final double latitude;
    private final double longitude;

    public GetAddressLocation(Context context, LatLng position) {
        mContext = context;
        latitude = position.latitude;
        longitude = position.longitude;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays empty if the geocoder is absent, finds nothing or throws, and an empty result
        // sends onPostExecute to the web lookup.
        StringBuilder address = new StringBuilder();
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address first = addresses.get(0);
                    // When the address has no lines, getMaxAddressLineIndex is -1 and the body
                    // never runs. Null lines are skipped and the rest are joined with ", ".
                    for (int i = 0; i <= first.getMaxAddressLineIndex(); i++) {
                        if (first.getAddressLine(i) != null) {
                            address.append(address.length() > 0 ? ", " : "").append(first.getAddressLine(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any geocoder exception is swallowed, so the empty string hands over to the
            // fallbacks.
            e.printStackTrace();
        }
        return address.toString();
    }

    @Override
    protected void onPostExecute(String address) {
        if (address.length() > 0) {
            show(address);
        } else if (NetworkStatus.isOnline(mContext)) {
            ApiVolleyService.getInstance().getAddressFromGoogleUrl(mContext, latitude, longitude, new VolleyApiResult() {
                @Override
                public void onSuccess(String result, String errCode) {
                    try {
                        // Takes formatted_address from the first element of results. A missing
                        // key, an empty array or a non-JSON reply throws and falls to the
                        // coordinates.
                        show(new JSONObject(result).getJSONArray("results").getJSONObject(0).getString("formatted_address"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        show(coordinates());
                    }
                }

                @Override
                public void onFail(String errorCode, String message) {
                    show(coordinates());
                }
            });
        } else {
            show(coordinates());
        }
    }

    private String coordinates() {
        // Locale.US keeps a dot as the decimal sign whatever the device locale, so 10.5 and 106.25
        // become "10.500000, 106.250000".
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }

    /** A lookup cancelled for a newer camera position writes nothing. */
    private void show(String address) {
        // With a null txt_search there is nothing to write into, so the result is dropped.
        if (isCancelled() || ChooseLocationFromMapAct.txt_search == null) {
            return;
        }
        ChooseLocationFromMapAct.txt_search.setText(address);
        ChooseLocationFromMapAct.txtSetLoc.setVisibility(View.VISIBLE);
    }
}
