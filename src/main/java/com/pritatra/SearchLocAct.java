/*
 * Searches for places while the user types. Each text change stores the trimmed query and restarts
 * a 500 ms timer, so search() runs only once typing pauses. search() sends a geocode GET to
 * TaxiUtil.SERVER, and the reply is parsed into maps with key_location_name, lat and lng that
 * replace the adapter's rows. Tapping a row copies the place into TaxiUtil's choose* fields,
 * returns it in the result intent with RESULT_OK and closes the screen.
 */
package com.pritatra;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.pritatra.adapter.SearchLocAdapter;
import com.pritatra.service.ApiVolleyService;
import com.pritatra.util.FontHelper;
import com.pritatra.util.TaxiUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Place search: the typed text goes to forward geocoding, the places found are listed, and a pick
 * is handed back through TaxiUtil's choose* fields and the result intent.
 */
public class SearchLocAct extends MainActivity {
    /**
     * Pause after the last keystroke before a request is sent.
     */
    private static final long TYPING_DELAY_MS = 500;
    /**
     * Shared with the adapter by reference, so showPlaces clears and refills it in place rather
     * than replacing it.
     */
    private final ArrayList<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
    private final Handler handler = new Handler();
    /**
     * A single Runnable instance, so removeCallbacks can match and cancel the timer posted
     * earlier.
     */
    private final Runnable search = this::search;
    private SearchLocAdapter adapter;
    private TextView emptyTxt;
    /**
     * Latest trimmed text, read by search() and by each reply to detect stale results.
     */
    private String query = "";

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.search_loc_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "SearchLocAct";
        TaxiUtil.mActivitylist.add(this);
        FontHelper.applyFont(this, findViewById(R.id.search_loc_contain));
        ((TextView) findViewById(R.id.header_titleTxt)).setText(getString(R.string.scr_search_title).toUpperCase());
        findViewById(R.id.leftIcon).setBackgroundResource(R.drawable.draw_back_bg);
        findViewById(R.id.leftIconTxt).setOnClickListener(v -> finish());
    }

    @Override
    public void Initialize() {
        emptyTxt = (TextView) findViewById(R.id.search_loc_empty_txt);
        adapter = new SearchLocAdapter(this, places);
        ListView list = (ListView) findViewById(R.id.search_loc_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(places.get(position)));
        ((EditText) findViewById(R.id.search_loc_edt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString().trim();
                // Cancelling the pending run before re-posting debounces the input: typing "abc"
                // quickly leaves one search, 500 ms after the "c".
                handler.removeCallbacks(search);
                handler.postDelayed(search, TYPING_DELAY_MS);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops a pending search so none runs after the screen is gone.
        handler.removeCallbacks(search);
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    private void search() {
        // Snapshot of the query this request is for, compared with query when the reply arrives.
        final String asked = query;
        // Queries under two characters clear the list without sending a request, and pass
        // searched=false so the "nothing found" text stays hidden.
        if (asked.length() < 2) {
            showPlaces(new ArrayList<HashMap<String, String>>(), false);
            return;
        }
        try {
            String url = TaxiUtil.SERVER + "/maps/api/geocode/json?address=" + URLEncoder.encode(asked, "UTF-8");
            StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
                // Ignores stale replies: if "ab" was sent and the text is "abc" by the time its
                // reply comes, that reply is dropped.
                if (asked.equals(query)) {
                    showPlaces(parse(response), true);
                }
            }, error -> ShowToast(this, getString(R.string.check_internet_connection)));
            ApiVolleyService.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the geocode JSON into row maps. An exception stops the loop but keeps the places
     * already added: if the third result has no geometry, the first two are returned.
     */
    private ArrayList<HashMap<String, String>> parse(String response) {
        ArrayList<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray results = new JSONObject(response).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                HashMap<String, String> place = new HashMap<String, String>();
                place.put("key_location_name", result.getString("formatted_address"));
                // Coordinates are kept as strings in the row map and parsed back to doubles in
                // pick().
                place.put("lat", "" + location.getDouble("lat"));
                place.put("lng", "" + location.getDouble("lng"));
                found.add(place);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    private void showPlaces(ArrayList<HashMap<String, String>> found, boolean searched) {
        places.clear();
        places.addAll(found);
        adapter.notifyDataSetChanged();
        // The empty message shows only after a real search that found nothing.
        emptyTxt.setVisibility(searched && found.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void pick(HashMap<String, String> place) {
        // Sets the choose* fields as well as the result extras, so readers of either see the same
        // place.
        TaxiUtil.isChooseAddress = true;
        TaxiUtil.chooseAddress = place.get("key_location_name");
        TaxiUtil.chooseLattitude = Double.parseDouble(place.get("lat"));
        TaxiUtil.chooseLongitude = Double.parseDouble(place.get("lng"));
        Intent result = new Intent();
        result.putExtra("com.pritatra.new.lat", TaxiUtil.chooseLattitude);
        result.putExtra("com.pritatra.new.lng", TaxiUtil.chooseLongitude);
        result.putExtra("com.pritatra.new.place", TaxiUtil.chooseAddress);
        setResult(RESULT_OK, result);
        finish();
    }
}
