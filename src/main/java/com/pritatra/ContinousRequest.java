/*
 * Polls the server for the trip whose id is in session "trip_id" until a driver name appears, then
 * hands over to OngoingTrip. Each reply, success or failure, schedules the next request through
 * the handler, so only one request is pending at a time. onDestroy removes the scheduled poll, so
 * no request follows a closed screen.
 */
package com.pritatra;

import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.pritatra.interfaces.APIResult;
import com.pritatra.service.APIService_Volley_JSON_No_Progress;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import org.json.JSONObject;

/**
 * Waits on the pending request in session "trip_id": asks for the trip every 10 s and opens
 * OngoingTrip once a driver has taken it.
 */
public class ContinousRequest extends MainActivity implements APIResult {
    private static final long POLL_MS = 10000;
    private final Handler handler = new Handler();
    /**
     * One Runnable instance, so removeCallbacks in onDestroy cancels exactly what postDelayed
     * scheduled.
     */
    private final Runnable poll = this::requestTrip;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.continous_request_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "ContinousRequest";
        TaxiUtil.mActivitylist.add(this);
        FontHelper.applyFont(this, findViewById(R.id.continous_contain));
        ((TextView) findViewById(R.id.header_titleTxt)).setText(SessionSave.getSession("SERVICE_TYPE_NAME", this).toUpperCase());
        findViewById(R.id.leftIcon).setBackgroundResource(R.drawable.draw_back_bg);
        findViewById(R.id.leftIconTxt).setOnClickListener(v -> finish());
    }

    @Override
    public void Initialize() {
        ((TextView) findViewById(R.id.continous_tripid_txt)).setText(SessionSave.getSession("trip_id", this));
        requestTrip();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(poll);
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    private void requestTrip() {
        try {
            JSONObject body = new JSONObject();
            body.put("trip_id", SessionSave.getSession("trip_id", this));
            new APIService_Volley_JSON_No_Progress(this, this, body, false).execute("type=get_trip_detail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResult(boolean isSuccess, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A non-empty driver_name is taken as the sign that a driver took the trip; a failure,
            // a reply without it or unparsable text falls through to another poll.
            if (isSuccess && json.getInt("status") == 1 && json.getJSONObject("detail").optString("driver_name").length() > 0) {
                startActivity(new Intent(this, OngoingTrip.class));
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The isFinishing check stops a reply that arrives after back was pressed from scheduling
        // another poll.
        if (!isFinishing()) {
            handler.postDelayed(poll, POLL_MS);
        }
    }
}
