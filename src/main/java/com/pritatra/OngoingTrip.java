/*
 * Shows the trip whose id is stored in the session under "trip_id". load() writes that id to the
 * screen and, when it is present, posts a get_trip_detail request; the reply arrives in getResult,
 * which fills in the driver, taxi, pickup, drop, pickup time and contact fields. With no id
 * stored, load() shows the no-trip message and sends nothing. The header's right button calls
 * load() again. Back closes the sliding menu if it is open, and otherwise returns to booking.
 */
package com.pritatra;

import android.view.View;
import android.widget.TextView;

import com.pritatra.interfaces.APIResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import org.json.JSONObject;

/**
 * The trip in session "trip_id" (type=get_trip_detail): driver, vehicle, places and pickup time.
 * The header's right icon reloads it.
 */
public class OngoingTrip extends MainActivity implements APIResult {
    private SlidingMenu menu;
    private TextView statusTxt;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.ongoing_trip_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        // Registers this screen in TaxiUtil's shared context, current-activity name and activity
        // list; onDestroy removes it from the list again.
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "OngoingTrip";
        TaxiUtil.mActivitylist.add(this);
        menu = BookTaxiAct.attachMenu(this, R.id.ongoing_contain, getString(R.string.scr_ongoing_trip));
        findViewById(R.id.rightlay).setVisibility(View.VISIBLE);
        findViewById(R.id.rightIconTxt).setBackgroundResource(R.drawable.book_refresh);
        findViewById(R.id.rightlay).setOnClickListener(v -> load());
    }

    @Override
    public void Initialize() {
        statusTxt = (TextView) findViewById(R.id.ongoing_status_txt);
        load();
    }

    @Override
    protected void onDestroy() {
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    private void load() {
        String tripId = SessionSave.getSession("trip_id", this);
        show(R.id.ongoing_tripid_txt, tripId);
        // An empty id means there is no trip to ask about, so the status text explains this and no
        // request is made.
        if (tripId.equals("")) {
            statusTxt.setText(getString(R.string.no_going_trip));
            statusTxt.setVisibility(View.VISIBLE);
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("trip_id", tripId);
            new APIService_Volley_JSON(this, this, body, false).execute("type=get_trip_detail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void getResult(boolean isSuccess, String response) {
        // On a failed call, response holds the text to toast, not JSON, so the fields keep their
        // previous values.
        if (!isSuccess) {
            ShowToast(this, response);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // A status other than 1 leaves the screen unchanged and only shows the server's
            // message.
            if (json.getInt("status") != 1) {
                ShowToast(this, json.optString("message"));
                return;
            }
            // getJSONObject throws when "detail" is missing; the catch below then leaves every
            // field and the status text as they were.
            JSONObject detail = json.getJSONObject("detail");
            // The no-trip message is hidden only after a good reply, so it can't stay over freshly
            // filled fields.
            statusTxt.setVisibility(View.GONE);
            show(R.id.ongoing_driver_txt, detail.optString("driver_name"));
            show(R.id.ongoing_taxi_txt, detail.optString("taxi_number"));
            show(R.id.ongoing_pickup_txt, detail.optString("current_location"));
            show(R.id.ongoing_drop_txt, detail.optString("drop_location"));
            show(R.id.ongoing_picktime_txt, detail.optString("pickup_time"));
            // Trimming drops the joining space when one part is empty: an empty name with phone
            // "555" shows "555", and two empty parts show "".
            show(R.id.ongoing_contact_txt, (detail.optString("contact_name") + " " + detail.optString("contact_phone")).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (menu.isMenuShowing()) {
            menu.toggle();
        } else {
            BookTaxiAct.backToBooking(this);
        }
    }
}
