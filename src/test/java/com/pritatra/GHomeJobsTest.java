package com.pritatra;

import static com.pritatra.GHomeBookTest.api;
import static com.pritatra.GHomeBookTest.inDays;
import static com.pritatra.GHomeBookTest.laidOut;
import static com.pritatra.GHomeBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pritatra.data.JobPriceDetail;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.service.ApiVolleyService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/** Jobs of passenger 25 created here are this class's own; of the seed it rates 2005 and only reads the rest. */
public class GHomeJobsTest extends AppTest {

    static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(inDays(days).getTime());
    }

    /** Books a new G-Home job for passenger 25 (repeating on Monday and Wednesday when repeat), priced when price. */
    static String newJob(boolean repeat, boolean price) throws Exception {
        String trip = api("passengers_booking", "{\"passenger_id\":\"25\",\"service_type\":\"3\",\"motor_model\":\"41\","
                + "\"company_id\":\"1\",\"start_service\":\"" + day(3) + "\",\"time_work\":\"08:00 AM\",\"pickupplace\":\"Ben Thanh Market\","
                + "\"latitude\":10.7725,\"longitude\":106.698,\"contact_name\":\"Minh Nguyen\",\"contact_phone\":\"0901234567\","
                + (repeat ? "\"check_service\":\"1\",\"end_service\":\"" + day(20) + "\",\"mo_day\":\"2\",\"we_day\":\"4\"" : "\"check_service\":\"0\"")
                + "}").getJSONObject("detail").getString("passenger_tripid");
        if (price) {
            api("passengers_send_price", "{\"trip_id\":\"" + trip + "\",\"price_service\":\"200000\",\"arr_price_other\":[]}");
        }
        return trip;
    }

    static JSONObject job(String trip) throws Exception {
        return api("trip_details", "{\"trip_id\":\"" + trip + "\"}").getJSONObject("detail");
    }

    static NewGHomeJobDetail openJob(String trip) {
        NewGHomeJobDetail detail = start(new Intent(app(), NewGHomeJobDetail.class).putExtra("com.pritatra.new.jobdetail.id", trip));
        waitFor(() -> text(detail, R.id.tv_job_detail_id).contains(trip));
        return detail;
    }

    static void signInAs(String phone, String password) {
        LoginAct login = start(LoginAct.class);
        ((EditText) login.findViewById(R.id.login_phone_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> !com.pritatra.util.SessionSave.getSession("Id", login).isEmpty());
    }

    static ArrayList<String> rows(GHomeJobHistoryAct history) {
        RecyclerView list = history.findViewById(R.id.recy_work_history);
        list.measure(0, 0);
        list.layout(0, 0, 720, 20000);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tv_job_desc) + " " + text(list.getChildAt(i), R.id.tv_job_time));
        }
        return rows;
    }

    static ArrayList<String> serverRows(String type) throws Exception {
        JSONArray jobs = api(type, "{\"passengers_id\":\"25\"}").getJSONArray("detail");
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < jobs.length(); i++) {
            rows.add(jobs.getJSONObject(i).getString("jobDesc") + " " + jobs.getJSONObject(i).getString("hour_work"));
        }
        return rows;
    }

    @Test
    public void historyTabsListTheJobsOfEachStatusRefreshReloadsAndARowOpensItsDetail() throws Exception {
        signIn();
        NewGHomeBookAct book = GHomeBookTest.openGHome(R.id.btn_support);
        book.findViewById(R.id.leftIconTxt).performClick();
        book.findViewById(R.id.menu_history).performClick();
        GHomeJobHistoryAct history = follow(GHomeJobHistoryAct.class);
        int waiting = shows(history, "passengers_list_waiting_reply");
        newJob(false, false);
        history.findViewById(R.id.rightlay).performClick();
        assertEquals(waiting + 1, shows(history, "passengers_list_waiting_reply"));
        history.findViewById(R.id.tv_going).performClick();
        assertEquals(1, shows(history, "passengers_list_working"));
        history.findViewById(R.id.tv_past_booking).performClick();
        assertTrue(shows(history, "passengers_list_complete") >= 3);
        ((RecyclerView) history.findViewById(R.id.recy_work_history)).getChildAt(0).performClick();
        Intent open = nextStarted();
        assertEquals(NewGHomeJobDetail.class.getName(), open.getComponent().getClassName());
        String first = api("passengers_list_complete", "{\"passengers_id\":\"25\"}").getJSONArray("detail").getJSONObject(0).getString("trip_id");
        assertEquals(first, open.getStringExtra("com.pritatra.new.jobdetail.id"));

        // passenger 26 has no job at work: the tab says so
        signInAs("0912345678", "654321");
        GHomeJobHistoryAct empty = start(GHomeJobHistoryAct.class);
        empty.findViewById(R.id.tv_going).performClick();
        waitFor(() -> empty.findViewById(R.id.tv_history_no_book).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.recy_work_history).getVisibility());
    }

    /** Waits for the list to show the server's jobs of that list, and counts them. */
    static int shows(GHomeJobHistoryAct history, String type) {
        waitFor(() -> {
            try {
                return rows(history).equals(serverRows(type));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return rows(history).size();
    }
}
