/*
 * Tests the G-Home job screens of passenger 25: the history tabs, the job detail by status,
 * accepting, cancelling, rating and editing a job, and three ApiVolleyService calls. Jobs are
 * created on the server through newJob, which books with passengers_booking and optionally sends a
 * price. They are read back with job() or the list APIs, so each assertion compares the app with
 * the server. edit() and back() pair up through the static editCode to pass the edit form's result
 * to the detail screen, each intent copied through a parcel first. It reuses the helpers of
 * GHomeBookTest, including its Contacts provider.
 */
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
import android.os.Parcel;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pritatra.data.JobDetailModel;
import com.pritatra.data.JobPriceDetail;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.service.ApiVolleyService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/** Jobs of passenger 25 created here are this class's own; of the seed it rates 2005 and only reads the rest. */
public class GHomeJobsTest extends AppTest {

    static String day(int days) {
        // Formats the day n days ahead as yyyy-MM-dd in the US locale, so the digits are ASCII
        // whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(inDays(days).getTime());
    }

    /** Books a new G-Home job for passenger 25 (repeating on Monday and Wednesday when repeat), priced when price. */
    static String newJob(boolean repeat, boolean price) throws Exception {
        // The booking starts 3 days ahead at 8 AM at Ben Thanh Market. A repeating one ends 20
        // days ahead and sends the two week-day fields; a single one sends check_service 0. The
        // new trip id is read from detail.passenger_tripid.
        String trip = api("passengers_booking", "{\"passenger_id\":\"25\",\"service_type\":\"3\",\"motor_model\":\"41\","
                + "\"company_id\":\"1\",\"start_service\":\"" + day(3) + "\",\"time_work\":\"08:00 AM\",\"pickupplace\":\"Ben Thanh Market\","
                + "\"latitude\":10.7725,\"longitude\":106.698,\"contact_name\":\"Minh Nguyen\",\"contact_phone\":\"0901234567\","
                + (repeat ? "\"check_service\":\"1\",\"end_service\":\"" + day(20) + "\",\"mo_day\":\"2\",\"we_day\":\"4\"" : "\"check_service\":\"0\"")
                + "}").getJSONObject("detail").getString("passenger_tripid");
        if (price) {
            // A price of 200000 with an empty list of other fees.
            api("passengers_send_price", "{\"trip_id\":\"" + trip + "\",\"price_service\":\"200000\",\"arr_price_other\":[]}");
        }
        return trip;
    }

    static JSONObject job(String trip) throws Exception {
        // Returns only the detail object of trip_details; other tests read get_trip_detail, a
        // different type.
        return api("trip_details", "{\"trip_id\":\"" + trip + "\"}").getJSONObject("detail");
    }

    static NewGHomeJobDetail openJob(String trip) {
        // Starts the detail screen for the trip id and waits until the loaded job's id is on
        // screen.
        NewGHomeJobDetail detail = start(new Intent(app(), NewGHomeJobDetail.class).putExtra("com.pritatra.new.jobdetail.id", trip));
        waitFor(() -> text(detail, R.id.tv_job_detail_id).contains(trip));
        return detail;
    }

    static void signInAs(String phone, String password) {
        LoginAct login = start(LoginAct.class);
        ((EditText) login.findViewById(R.id.login_phone_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Sign-in counts as done once the session holds a user Id.
        waitFor(() -> !com.pritatra.util.SessionSave.getSession("Id", login).isEmpty());
    }

    /** The rows of the list (job and hour), or with a type those of the server's list of that type. */
    static ArrayList<String> rows(GHomeJobHistoryAct history, String type) throws Exception {
        ArrayList<String> rows = new ArrayList<>();
        // With a type the list screen is not read at all, so history may be null.
        if (type != null) {
            JSONArray jobs = api(type, "{\"passengers_id\":\"25\"}").getJSONArray("detail");
            for (int i = 0; i < jobs.length(); i++) {
                // Each row is the job description and the hour joined by a space, the same form as
                // the rows read from the screen below.
                rows.add(jobs.getJSONObject(i).getString("jobDesc") + " " + jobs.getJSONObject(i).getString("hour_work"));
            }
            return rows;
        }
        RecyclerView list = history.findViewById(R.id.recy_work_history);
        list.measure(0, 0);
        // 20000 px of height lets every job of these lists be laid out as a child, so the whole
        // list is compared and not only a screenful.
        list.layout(0, 0, 720, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tv_job_desc) + " " + text(list.getChildAt(i), R.id.tv_job_time));
        }
        return rows;
    }

    /** Waits for the list to show the server's jobs of that list, and counts them. */
    static int shows(GHomeJobHistoryAct history, String type) {
        waitFor(() -> {
            try {
                // The lists are compared in order, so this waits for the same jobs in the server's
                // order. Checked exceptions of the API call become assertion failures, since the
                // lambda cannot throw them.
                return rows(history, null).equals(rows(null, type));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The count is the adapter's, read once the rows have matched.
        return history.<RecyclerView>findViewById(R.id.recy_work_history).getAdapter().getItemCount();
    }

    @Test
    public void historyTabsListTheJobsOfEachStatusRefreshReloadsAndARowOpensItsDetail() throws Exception {
        signIn();
        NewGHomeBookAct book = GHomeBookTest.openGHome(R.id.btn_support);
        // The history screen is reached from the G-Home screen's side menu.
        book.findViewById(R.id.leftIconTxt).performClick();
        book.findViewById(R.id.menu_history).performClick();
        GHomeJobHistoryAct history = follow(GHomeJobHistoryAct.class);
        // Counts come from the server at run time, so earlier jobs of passenger 25 don't break the
        // test.
        int waiting = shows(history, "passengers_list_waiting_reply");
        newJob(false, false);
        // The new job appears only after the refresh button reloads the waiting list.
        history.findViewById(R.id.rightlay).performClick();
        assertEquals(waiting + 1, shows(history, "passengers_list_waiting_reply"));
        history.findViewById(R.id.tv_going).performClick();
        assertTrue(shows(history, "passengers_list_working") >= 1);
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
        waitFor(() -> empty.findViewById(R.id.recy_work_history).getVisibility() == View.VISIBLE); // job 2101 waits
        empty.findViewById(R.id.tv_going).performClick();
        waitFor(() -> empty.findViewById(R.id.tv_history_no_book).getVisibility() == View.VISIBLE);
        // The empty tab hides the list and shows the no-booking text instead.
        assertEquals(View.GONE, empty.findViewById(R.id.recy_work_history).getVisibility());
    }

    static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theDetailShowsTheJobAsItsStatusSays() throws Exception {
        signIn();
        // Job 2002 is priced: worker, place, time, week days and price rows are shown, while the
        // payment status and the waiting note are hidden.
        NewGHomeJobDetail priced = openJob("2002");
        assertEquals("Vo Thi Dung", text(priced, R.id.tv_job_detail_worker_name));
        assertTrue(text(priced, R.id.tv_job_detail_place).startsWith("Tan Dinh Church"));
        assertEquals("14:00:00", text(priced, R.id.tv_job_detail_time));
        assertEquals("2, 4, 6", text(priced, R.id.tv_job_detail_day_of_week));
        // The total day count is compared with the server's value rather than a fixed number.
        assertEquals(job("2002").getString("total_day_work"), text(priced, R.id.tv_job_detail_total_day));
        assertEquals(3, ((RecyclerView) priced.findViewById(R.id.recy_job_price_detail_list)).getAdapter().getItemCount());
        assertTrue(text(priced, R.id.tv_total_price).endsWith(" 420000"));
        assertTrue(shown(priced, R.id.table_job_detail_price) && shown(priced, R.id.linear_edit_price));
        assertTrue(!shown(priced, R.id.linear_job_detail_payment_status) && !shown(priced, R.id.tv_job_detail_wait_pricing));
        priced.findViewById(R.id.tv_job_note).performClick();
        // The note tap opens a chat dialog holding the job's messages.
        RecyclerView chat = ShadowDialog.getLatestDialog().findViewById(R.id.recy_chat);
        assertTrue(chat.getAdapter().getItemCount() > 0);
        priced.findViewById(R.id.tv_job_detail_worker_phone).performClick();
        Intent call = nextStarted();
        // The worker's phone is called directly with a tel: URI, not just dialled.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0987000311", call.getDataString());

        NewGHomeJobDetail waiting = openJob("2001");
        // Job 2001 awaits a price, so its price table is hidden and agreeing only shows a toast.
        assertTrue(shown(waiting, R.id.tv_job_detail_wait_pricing) && !shown(waiting, R.id.table_job_detail_price));
        waiting.findViewById(R.id.btn_agree_price).performClick();
        assertEquals(app().getString(R.string.job_detail_wait_for_price), latestToast());
        // Jobs 2003 and 2006 show their payment status; the paid one offers neither rating nor
        // price editing.
        assertEquals(app().getString(R.string.job_detail_payment_status_no_paid), text(openJob("2003"), R.id.tv_job_detail_payment_status));
        NewGHomeJobDetail paid = openJob("2006");
        assertEquals(app().getString(R.string.job_detail_payment_status_paid), text(paid, R.id.tv_job_detail_payment_status));
        assertTrue(!shown(paid, R.id.layout_rating) && !shown(paid, R.id.linear_edit_price));
    }

    @Test
    public void acceptCancelAndRateChangeTheJobOnTheServerAndCloseTheScreen() throws Exception {
        signIn();
        // A priced job to accept and an unpriced one to cancel, both new, so the seed jobs stay as
        // they are.
        String accept = newJob(false, true), cancel = newJob(false, false);
        NewGHomeJobDetail detail = openJob(accept);
        detail.findViewById(R.id.btn_agree_price).performClick();
        waitFor(detail::isFinishing);
        // Each action closes the screen, and the server's status_trip changes to the value
        // compared.
        assertEquals("102", job(accept).getString("status_trip"));
        NewGHomeJobDetail cancelling = openJob(cancel);
        cancelling.findViewById(R.id.btn_cancel_trip).performClick();
        waitFor(cancelling::isFinishing);
        assertEquals("4", job(cancel).getString("status_trip"));

        // Seed job 2005 can be rated: a 4-star rating is stored, and travel_status is updated with
        // it.
        NewGHomeJobDetail done = openJob("2005");
        assertTrue(shown(done, R.id.layout_rating));
        ((RatingBar) done.findViewById(R.id.rate_job_detail)).setRating(4);
        done.findViewById(R.id.tv_job_detail_rate).performClick();
        waitFor(done::isFinishing);
        JSONObject rated = api("get_trip_detail", "{\"trip_id\":\"2005\"}").getJSONObject("detail");
        assertEquals("4", rated.getString("rating"));
        assertEquals("200", rated.getString("travel_status"));
    }

    /** Opens the edit form of the job's detail screen; its result goes back with back(). */
    static EditBookingAct edit(NewGHomeJobDetail detail) {
        detail.findViewById(R.id.tv_job_detail_change_work_information).performClick();
        // Reads the request code of the startActivityForResult call so that back() can answer it.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        editCode = started.requestCode;
        // The edit screen gets the intent after a parcel round trip, as another activity would on
        // a device.
        return Robolectric.buildActivity(EditBookingAct.class, parcelled(started.intent)).setup().get();
    }

    /** The intent as another activity gets it on a device: its extras copied through a parcel. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writes the intent, rewinds to position 0 and reads a new Intent; without the rewind the
        // read would start at the end of the data. The parcel is recycled afterwards.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Request code of the last edit() call; each back() must follow its edit(), since it answers
     * this code.
     */
    static int editCode;

    static void back(EditBookingAct edit, NewGHomeJobDetail detail) {
        assertTrue(edit.isFinishing());
        // Delivers the edit form's result code and parcelled result intent to the detail screen
        // under the saved request code.
        shadowOf(detail).callOnActivityResult(editCode, shadowOf(edit).getResultCode(), parcelled(shadowOf(edit).getResultIntent()));
    }

    @Test
    public void anUnchangedEditKeepsThePriceAndAnEditedJobIsPricedAgain() throws Exception {
        signIn();
        // A repeating priced job, so the edit form must show every booked field.
        String same = newJob(true, true);
        NewGHomeJobDetail detail = openJob(same);
        EditBookingAct edit = edit(detail);
        assertTrue(text(edit, R.id.ed_home_service_location).startsWith("Ben Thanh Market"));
        // The day is shown as dd/MM/yyyy, and 08:00 AM is shown as 8:00:AM.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(inDays(3).getTime()), text(edit, R.id.tv_work_day));
        assertEquals("8:00:AM", text(edit, R.id.tv_work_hour));
        assertEquals("Minh Nguyen", text(edit, R.id.edt_additional_name));
        assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.check_respeat_work)).isChecked());
        RecyclerView week = laidOut(edit.findViewById(R.id.repeat_day_work));
        // The week-day row at index 2 comes up ticked from the booked job.
        assertTrue(((android.widget.CheckBox) week.getChildAt(2).findViewById(R.id.week_day_check)).isChecked());
        // Saving without changes keeps the price, so agreeing still accepts the job.
        edit.findViewById(R.id.btn_book_now).performClick();
        back(edit, detail);
        detail.findViewById(R.id.btn_agree_price).performClick();
        waitFor(detail::isFinishing);
        assertEquals("102", job(same).getString("status_trip"));

        String changed = newJob(false, true);
        detail = openJob(changed);
        edit = edit(detail);
        // Turning repeat on with one week day but no end day is refused.
        edit.findViewById(R.id.check_respeat_work).performClick();
        week = laidOut(edit.findViewById(R.id.repeat_day_work));
        week.getChildAt(0).findViewById(R.id.week_day_check).performClick();
        edit.findViewById(R.id.btn_book_now).performClick();
        assertEquals(app().getString(R.string.support_book_end_day), alertMessage());
        // Repeat is turned off again, and the contact is replaced by the picked one.
        edit.findViewById(R.id.check_respeat_work).performClick();
        edit.findViewById(R.id.tv_additional_contacts).performClick();
        // This class has no @Before of its own, so the Contacts provider is registered here,
        // before the pick result is read.
        Robolectric.setupContentProvider(GHomeBookTest.Contacts.class, ContactsContract.AUTHORITY);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        edit.findViewById(R.id.btn_book_now).performClick();
        back(edit, detail);
        // A changed job awaits a new price: agreeing is refused with a toast, and the edit-price
        // button sends the changes together with a note.
        assertTrue(shown(detail, R.id.tv_job_detail_wait_pricing));
        detail.findViewById(R.id.btn_agree_price).performClick();
        assertEquals(app().getString(R.string.job_detail_pricing_again_click), latestToast());
        ((EditText) detail.findViewById(R.id.ed_job_detail_notes)).setText("Please call Lan first");
        detail.findViewById(R.id.btn_edit_price).performClick();
        waitFor(detail::isFinishing);
        JSONObject rebooked = job(changed);
        // The server holds the job with the new contact and status_trip 100.
        assertEquals("100", rebooked.getString("status_trip"));
        assertEquals("Lan Tran", rebooked.getString("contact_name"));
        assertEquals("0909888777", rebooked.getString("contact_phone"));
    }

    @Test
    public void theFormOpenedWithoutAJobReturnsTheJobFilledIn() {
        // Opened with no job extra, the form starts empty.
        EditBookingAct edit = Robolectric.buildActivity(EditBookingAct.class).setup().get();
        edit.findViewById(R.id.ed_home_service_location).performClick();
        shadowOf(edit).callOnActivityResult(shadowOf(edit).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                new Intent().putExtra("com.pritatra.new.place", "Ben Thanh Market"));
        GHomeBookTest.pick(edit, R.id.tv_work_day, inDays(2), 0);
        GHomeBookTest.pick(edit, R.id.tv_work_hour, null, 14);
        edit.findViewById(R.id.btn_book_now).performClick();
        // The result carries the filled-in job as a serializable JobDetailModel, with the hour
        // stored as 14:30:00.
        JobDetailModel job = (JobDetailModel) shadowOf(edit).getResultIntent().getSerializableExtra("com.pritatra.edit.book");
        assertEquals("Ben Thanh Market", job.jobPlace);
        assertEquals("14:30:00", job.jobTime);
    }

    @Test
    public void updateTripPriceGetUpdatePriceAndUserCancelTripReachTheServerUnderTheirTags() throws Exception {
        signIn();
        String trip = newJob(false, false);
        JobPriceDetail fee = new JobPriceDetail();
        fee.priceId = "1";
        fee.priceName = "Parking";
        fee.priceAmount = "30000";
        ArrayList<JobPriceDetail> fees = new ArrayList<>();
        fees.add(fee);
        // Slot 0 gets the first reply and slot 1 the second. Failures go through onSuccess too, so
        // a failure message lands in its slot and fails the JSON checks that follow.
        String[] reply = new String[2];
        VolleyApiResult answer = new VolleyApiResult() {
            @Override
            public void onSuccess(String result, String tag) {
                reply[reply[0] == null ? 0 : 1] = result;
            }

            @Override
            public void onFail(String message, String tag) {
                onSuccess(message, tag);
            }
        };
        // A price of 300000 and 30000 of fees for passenger 25's trip, with the Parking fee as the
        // one listed extra.
        ApiVolleyService.getInstance().updateTripPrice("en", "25", trip, "300000", "30000", "0", "", fees, answer);
        waitFor(() -> reply[0] != null);
        assertEquals("Price sent", new JSONObject(reply[0]).getString("message"));
        ApiVolleyService.getInstance().getUpdatePrice("en", "25", trip, answer);
        waitFor(() -> reply[1] != null);
        JSONObject priced = new JSONObject(reply[1]).getJSONObject("detail");
        assertEquals("300000", priced.getString("price_service"));
        assertEquals("Parking", priced.getJSONArray("listname_priceother").getJSONObject(0).getString("name"));
        // The total is the price plus the fees: 300000 + 30000 = 330000.
        assertEquals("330000", priced.getString("total_price"));

        String[] cancelTag = new String[1];
        // Uses price_id from the reply, or an empty string if the reply has none; the tag is
        // recorded on success and on failure alike.
        ApiVolleyService.getInstance().userCancelTrip("en", "25", trip, priced.optString("price_id"), new VolleyApiResult() {
            @Override
            public void onSuccess(String result, String tag) {
                cancelTag[0] = tag;
            }

            @Override
            public void onFail(String message, String tag) {
                cancelTag[0] = tag;
            }
        });
        waitFor(() -> cancelTag[0] != null);
        // The cancel request is sent under the passengers_cancel_reply tag.
        assertEquals("passengers_cancel_reply", cancelTag[0]);
    }

}
