/*
 * Turns a pick-up coordinate into a readable address and writes it into BookTaxiAct's static
 * fields. The coordinate comes from BookTaxiAct.P_latitude/P_longitude or from a LatLng, and the
 * Geocoder is always built on BookTaxiAct.mTag. doInBackground tries the platform Geocoder first.
 * If the Geocoder is absent or throws, it queues a web geocode request when online, or calls
 * setfetch_address when offline. On the web path Address stays empty, so onPostExecute calls
 * setfetch_address first, and setLocation later overwrites the pick-up field when the response
 * arrives.
 */
package com.pritatra.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pritatra.BookTaxiAct;
import com.pritatra.service.ApiVolleyService;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Address_s extends AsyncTask<String, String, String> {
    String Address = "";                                                                          // empty String
    /**
     * This field is static, so an instance built with no arguments uses the context from the last
     * two-argument construction; the online checks read it.
     */
    public static Context mContext;
    Geocoder geocoder;
    List<Address> addresses = null;

    LatLng mPosition;
    private double latitude = 0;
    private double longitude = 0;

    public Address_s() {
        try {
            // Any exception here is only printed, which leaves the coordinate at 0,0 and may leave
            // geocoder null; a null geocoder sends doInBackground into its catch branch.
            latitude = BookTaxiAct.P_latitude;
            longitude = BookTaxiAct.P_longitude;

            geocoder = new Geocoder(BookTaxiAct.mTag, Locale.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Address_s(Context context, LatLng position) {
        mContext = context;
        mPosition = position;

        latitude = mPosition.latitude;
        longitude = mPosition.longitude;
        geocoder = new Geocoder(BookTaxiAct.mTag, Locale.getDefault());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        SessionSave.saveSession("notes", "", BookTaxiAct.mTag);                                         // we clear the note
    }

    @SuppressWarnings("deprecation")
    @Override
    protected String doInBackground(String... params) {
        try {
            if (Geocoder.isPresent()) {
                // Asks for up to three matches, but only the first is used.
                addresses = geocoder.getFromLocation(latitude, longitude, 3);

                if (addresses != null && !addresses.isEmpty()) {
                    // Joins every address line of the first result.
                    for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                        // With lines "12 Main St" and "District 1", Address becomes "12 Main St,
                        // District 1, " and the trim below gives "12 Main St, District 1"; a max
                        // index of -1 skips the loop, and null lines are skipped.
                        if (addresses.get(0).getAddressLine(i) != null) {
                            Address += addresses.get(0).getAddressLine(i) + ", ";
                        }
                    }
                    // drop the trailing ", "
                    if (Address.length() > 0) {
                        Address = Address.substring(0, Address.length() - 2);
                    }
                }
            } else {

                if (NetworkStatus.isOnline(mContext)) {

                    // Using the web geocoding service
                    this.requestingLocationConvert(latitude, longitude);

                } else {
                    BookTaxiAct.setfetch_address();// we set  address as correct coordinates
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

            // Any exception from the Geocoder, including an I/O failure in getFromLocation, takes
            // the same fallback as the no-Geocoder case.
            if (NetworkStatus.isOnline(mContext)) {
                // Using the web geocoding service
                this.requestingLocationConvert(latitude, longitude);

            } else {
                BookTaxiAct.setfetch_address();// we set  address as correct coordinates
            }
        }
        return Address;

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        TaxiUtil.pAddress = "" + Address;
        // A non-empty address becomes the pick-up text and the last known address with its
        // coordinates; empty text falls back to setfetch_address.
        if (Address.length() != 0) {
            BookTaxiAct.PicklocEdt.setText("" + Address);// we set this address as correct coordinates

            // Last know address and coordinates based on fetch address
            BookTaxiAct.lastknowAddress = Address;
            BookTaxiAct.lastknowLattitude = latitude;
            BookTaxiAct.lastknowLongitude = longitude;
        } else {
            BookTaxiAct.setfetch_address();// we set  address as correct coordinates
        }

    }

    private void requestingLocationConvert(double lati, double longi) {
        try {

            // For 10.77, 106.67 the query is latlng=10.77,106.67; the host comes from
            // TaxiUtil.SERVER.
            String googleMapUrl = TaxiUtil.SERVER + "/maps/api/geocode/json?latlng=" + lati + "," + longi + "&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, googleMapUrl, null, new Response.Listener() {
                @Override
                public void onResponse(Object result) {
                    Address_s.this.setLocation(result.toString());
                }
            }, new Response.ErrorListener() {
                // A failed request does nothing, so the pick-up field stays as onPostExecute set
                // it.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            ApiVolleyService.getInstance().addToRequestQueue(jsObjRequest);

        } catch (Exception e) {
            e.printStackTrace();

            BookTaxiAct.setfetch_address();// we set  address as correct coordinates
        }
    }

    public void setLocation(String inputJson) {

        try {
            JSONObject jo = new JSONObject("" + inputJson);

            // Takes results[0]; an empty or missing array throws and ends in setfetch_address.
            JSONObject jLocation = jo.getJSONArray("results").getJSONObject(0);

            String formattedAddress = jLocation.getString("formatted_address");

            // Only the pick-up field is updated here; lastknowAddress and TaxiUtil.pAddress keep
            // their earlier values.
            BookTaxiAct.PicklocEdt.setText("" +formattedAddress);// we set this address as correct coordinates

        } catch (Exception ex) {
            ex.printStackTrace();

            BookTaxiAct.setfetch_address();// we set  address as correct coordinates
        }
    }


}
