/*
 * Tests the G-Home booking screen behind the support and shuttle buttons from end to end: its
 * service list and map, choosing a place on a map or by search, picking a contact, a day and an
 * hour, the order of its form checks, and booking with a company. @Before sets the device state
 * for every test: a GPS fix at Ben Thanh Market, no platform geocoder and the Contacts provider
 * below. openGHome walks the app from launch to the home screen's button. The static helpers
 * (text, pick, drag, api, laidOut, inDays) are reused by GHomeJobsTest. Server-side effects are
 * checked by calling the same HTTP API the app uses.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.pritatra.adapter.WeekDayAdapter;
import com.pritatra.data.WeekDayModel;
import com.pritatra.util.SessionSave;
import com.pritatra.util.Utility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GHomeBookTest extends AppTest {

    /** The phone book: one contact, 7, with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Phone lookups are recognised by the phone-data URI prefix and get a single NUMBER
            // row. Every other query, such as a contact picked by URI, gets one contact row with
            // id 7, a display name and HAS_PHONE_NUMBER set to 1. Projection, selection and sort
            // are ignored.
            boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            MatrixCursor c = new MatrixCursor(phones ? new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            c.addRow(phones ? new Object[]{"0909888777"} : new Object[]{"7", "Lan Tran", "1"});
            return c;
        }

        /**
         * Writes and type lookups are not supported: they return null or 0 and change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Coordinates of the GPS fix; the tests compare the map camera's latitude with these to within
     * 1e-9.
     */
    static final double BEN_THANH_LAT = 10.7725, BEN_THANH_LNG = 106.6980;

    @Before
    public void device() {
        // A phone whose last fix is at Ben Thanh Market and without a geocoder of its own.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(BEN_THANH_LAT);
        here.setLongitude(BEN_THANH_LNG);
        // Permission is granted before the fix is set, so the app can read the last known location
        // without a runtime prompt.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Geocoder.isPresent() now reports false; one test turns it back on.
        ShadowGeocoder.setIsPresent(false);
        // Registers Contacts under the contacts authority, so ContentResolver queries on contacts
        // URIs reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Launches the app to the booking screen (it stores the pickup), then taps a button of the home screen. */
    static NewGHomeBookAct openGHome(int button) {
        SessionSave.tutorialChk(true, app());
        launch();
        follow(HomeAct.class);
        BookTaxiAct taxi = follow(BookTaxiAct.class);
        // The booking screen has stored its pickup once the PLAT session value is non-empty.
        waitFor(() -> !SessionSave.getSession("PLAT", taxi).isEmpty());
        // A fresh home screen, only created and started, is used for the tap instead of the one
        // followed above.
        HomeAct home = Robolectric.buildActivity(HomeAct.class).create().start().get();
        home.findViewById(button).performClick();
        return follow(NewGHomeBookAct.class);
    }

    static LatLng camera(Activity screen) {
        SupportMapFragment map = (SupportMapFragment) ((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.map);
        // The camera target of the fragment's map, i.e. the point the map is centred on.
        return map.getMap().getCameraPosition().target;
    }

    static String text(Activity screen, int id) {
        // Reads from the window's decor view, so the same View overload also serves dialogs and
        // list rows.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs every task due in that time; background
        // threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void drag(View view, float fromY, float toY) {
        // Builds one gesture at a quarter of the view's width: a down at fromY, ten moves 10 ms
        // apart each adding a tenth of the distance, and an up at toY at 120 ms. For 20 to 345
        // each move adds 32.5 px: 52.5, 85, … 345.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // (toY - fromY) * i is already a float, so the division by 10 keeps fractional steps
            // instead of truncating.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Taps a day or hour field and sets the picker that opens (hour: at half past). */
    static void pick(Activity screen, int id, Calendar day, int hour) {
        screen.findViewById(id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The field's tap opens either a date or a time picker, and the latest dialog is the one
        // just opened; day may be null for an hour field, and hour is ignored for a day field.
        if (picker instanceof DatePickerDialog) {
            ((DatePickerDialog) picker).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        } else {
            ((TimePickerDialog) picker).updateTime(hour, 30);
        }
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the picker's callback has updated the field before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Calendar inDays(int days) {
        // Today plus the given number of days, at the current time of day; Calendar rolls the
        // month and year over as needed.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** Asks the stand-in server directly, with the API the app uses. */
    static JSONObject api(String type, String json) throws Exception {
        // Each call is a POST of the JSON body to the API path, with lang=en and the type in the
        // query; the server address comes from the pritatra.server system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("pritatra.server") + "/api/index.php?lang=en&type=" + type).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The whole reply is read and parsed as one JSON object; a non-JSON reply makes
            // JSONObject throw.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView outside a laid-out window has no child views. Measuring with unspecified
        // specs and laying it out at 720 by 400 px makes it create rows for what fits, so
        // getChildAt works.
        list.measure(0, 0);
        list.layout(0, 0, 720, 400);
        return list;
    }

    @Test
    public void supportAndShuttleListTheirServicesTheMapAndTheAddress() throws Exception {
        NewGHomeBookAct book = openGHome(R.id.btn_support);
        RecyclerView services = book.findViewById(R.id.service_list);
        // Support offers three services, and the map is centred on the phone's fix before any
        // address lookup.
        assertEquals(3, services.getAdapter().getItemCount());
        assertEquals(BEN_THANH_LAT, camera(book).latitude, 1e-9);
        // The address text is filled in later, so the test waits for it.
        waitFor(() -> text(book, R.id.ed_home_service_location).startsWith("Ben Thanh Market"));

        Robolectric.buildActivity(HomeAct.class).create().start().get().findViewById(R.id.btn_shuttle).performClick();
        NewGHomeBookAct shuttle = follow(NewGHomeBookAct.class);
        assertEquals(1, ((RecyclerView) shuttle.findViewById(R.id.service_list)).getAdapter().getItemCount());
        assertEquals(app().getString(R.string.service_shuttle), text(shuttle, R.id.header_titleTxt));

        // a server whose G-Home models lack the shuttle (44): the screen says so and goes home
        JSONObject models = new JSONObject(SessionSave.getSession("model_details", book));
        models.getJSONArray("3").remove(3);
        SessionSave.saveSession("model_details", models.toString(), book);
        Robolectric.buildActivity(HomeAct.class).create().start().get().findViewById(R.id.btn_shuttle).performClick();
        NewGHomeBookAct none = follow(NewGHomeBookAct.class);
        // Without the model the screen shows a toast, finishes and starts HomeAct.
        assertEquals(app().getString(R.string.service_not_available), latestToast());
        assertTrue(none.isFinishing());
        assertEquals(HomeAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPlaceFromTheMapOrTheSearchAContactADayAndAnHourBookTheJob() throws Exception {
        signIn();
        NewGHomeBookAct book = openGHome(R.id.btn_support);
        waitFor(() -> text(book, R.id.ed_home_service_location).startsWith("Ben Thanh Market"));

        book.findViewById(R.id.ed_home_service_location).performClick();
        // The map chooser is started for a result; its intent is kept both to build that screen
        // and to deliver the result back.
        Intent choose = nextStarted();
        // slow geocodes (3 s) of the phone's place, then of the map's resting place: the screen goes on before each begins
        AtomicInteger begun = new AtomicInteger();
        // Each AsyncTask now starts 3 s later on a background thread of CompletableFuture's
        // delayed executor, and bumps begun as it starts.
        ShadowPausedAsyncTask.overrideExecutor(r -> CompletableFuture.delayedExecutor(3, TimeUnit.SECONDS).execute(() -> {
            begun.incrementAndGet();
            r.run();
        }));
        // setup() takes the chooser through create, start and resume to a visible screen.
        ActivityController<ChooseLocationFromMapAct> mapCtl = Robolectric.buildActivity(ChooseLocationFromMapAct.class, choose).setup();
        ChooseLocationFromMapAct map = mapCtl.get();
        // Setup has returned while no geocode has begun, so the screen did not block on it.
        assertEquals(0, begun.get());
        waitFor(() -> text(map, R.id.txt_search).startsWith("Ben Thanh Market"));
        // panning north shows the address of the new centre once the map rests
        drag(map.findViewById(R.id.map_relative_layout), 20, 345);
        // The drag alone swaps in the fetching message at once.
        assertEquals(app().getString(R.string.fetching_address), text(map, R.id.txt_search));
        idleFor(2000);
        // Only the first geocode has begun: idleFor moves the looper's clock, not the real clock
        // of the 3 s delay, so the lookup of the resting place is still waiting.
        assertEquals(1, begun.get());
        waitFor(() -> text(map, R.id.txt_search).startsWith("Independence Palace"));
        // Restores the normal AsyncTask executor for the rest of the test.
        ShadowPausedAsyncTask.overrideExecutor(null);

        // a search for the post office moves the map there
        map.findViewById(R.id.txt_search).performClick();
        SearchLocAct search = start(nextStarted());
        ((EditText) search.findViewById(R.id.search_loc_edt)).setText("post office");
        // 600 ms of looper time lets any delayed work posted on typing run before the results list
        // is awaited.
        idleFor(600);
        ListView found = search.findViewById(R.id.search_loc_list);
        waitFor(() -> found.getAdapter().getCount() > 0);
        shadowOf(found).performItemClick(0);
        assertTrue(search.isFinishing());
        // Pausing and resuming the map screen lets it take in the search result before its text
        // and camera are checked.
        mapCtl.pause().resume();
        assertTrue(text(map, R.id.txt_search).startsWith("Central Post Office"));
        assertEquals(10.7799, camera(map).latitude, 1e-9);
        map.findViewById(R.id.txt_set_loc).performClick();
        // The map's result intent is handed to the booking screen as the answer to the chooser
        // request.
        shadowOf(book).receiveResult(choose, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertTrue(text(book, R.id.ed_home_service_location).startsWith("Central Post Office"));
        assertEquals(10.7799, camera(book).latitude, 1e-9);

        book.findViewById(R.id.tv_additional_contacts).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked contact is the URI of contact 7; the booking screen reads its name and number
        // from the Contacts provider above.
        shadowOf(book).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Lan Tran", text(book, R.id.edt_additional_name));
        assertEquals("0909888777", text(book, R.id.edt_additional_phone));
        pick(book, R.id.tv_work_day, inDays(2), 0);
        pick(book, R.id.tv_work_hour, null, 14);
        // 14 o'clock at half past is shown in the screen's 12-hour form, with its own separators.
        assertEquals("2:30:PM", text(book, R.id.tv_work_hour));

        book.findViewById(R.id.btn_book_now).performClick();
        // Book now opens a dialog of companies once they have loaded.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recy_company_list) != null);
        // The dialog's list is laid out by hand so that its rows exist as children.
        RecyclerView companies = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recy_company_list));
        assertEquals(3, companies.getAdapter().getItemCount());
        assertEquals("Saigon Star Services", text(companies.getChildAt(0), R.id.tv_company_name));
        companies.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_text) != null);
        assertEquals("Your request has been sent to Saigon Star Services. The price will follow soon.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message_text));
        // booked at the picked place, not where the phone is
        JSONObject job = api("get_trip_detail", "{\"trip_id\":\"" + SessionSave.getSession("new_trip_id", book) + "\"}").getJSONObject("detail");
        assertEquals(10.7799, job.getDouble("pickup_latitude"), 1e-9);
        assertEquals(106.6999, job.getDouble("pickup_longitude"), 1e-9);
        assertEquals("Lan Tran", job.getString("contact_name"));
        // The 2:30 PM picked is stored as 14:30:00 on the picked day.
        assertTrue(job.getString("pickup_time").endsWith(" 14:30:00"));
    }

    @Test
    public void eachMissingFieldShowsItsMessageInOrderThenSignInIsAsked() {
        ShadowGeocoder.setIsPresent(true); // the phone's geocoder knows no address here
        NewGHomeBookAct book = openGHome(R.id.btn_support);
        View bookNow = book.findViewById(R.id.btn_book_now);
        // The user is not signed in, and the fields are checked one at a time: each tap shows the
        // message of the first missing field.
        bookNow.performClick();
        assertEquals(app().getString(R.string.req_contact), alertMessage());
        ((EditText) book.findViewById(R.id.edt_additional_name)).setText("Lan Tran");
        bookNow.performClick();
        assertEquals(app().getString(R.string.support_book_location), alertMessage());
        book.findViewById(R.id.ed_home_service_location).performClick();
        // Returns a place from the chooser directly, with a name and coordinates, as the map
        // screen would.
        shadowOf(book).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent()
                .putExtra("com.pritatra.new.place", "Ben Thanh Market").putExtra("com.pritatra.new.lat", BEN_THANH_LAT)
                .putExtra("com.pritatra.new.lng", BEN_THANH_LNG));
        bookNow.performClick();
        assertEquals(app().getString(R.string.support_book_start_day), alertMessage());
        pick(book, R.id.tv_work_day, inDays(2), 0);
        bookNow.performClick();
        assertEquals(app().getString(R.string.support_book_hour), alertMessage());
        pick(book, R.id.tv_work_hour, null, 9);

        // Ticking repeat adds the week days and the end day to the checks.
        book.findViewById(R.id.check_respeat_work).performClick();
        bookNow.performClick();
        assertEquals(app().getString(R.string.support_book_week_day), alertMessage());
        RecyclerView week = laidOut(book.findViewById(R.id.repeat_day_work));
        week.getChildAt(0).findViewById(R.id.week_day_check).performClick();
        week.getChildAt(2).findViewById(R.id.week_day_check).performClick();
        bookNow.performClick();
        assertEquals(app().getString(R.string.support_book_end_day), alertMessage());
        // An end day equal to the start day has its own message, checked before the week days are
        // compared with the range.
        pick(book, R.id.tv_work_end_day, inDays(2), 0);
        bookNow.performClick();
        assertEquals(app().getString(R.string.support_book_end_same_start), alertMessage());
        pick(book, R.id.tv_work_end_day, inDays(3), 0); // two days hold at most one of Monday and Wednesday
        bookNow.performClick();
        assertEquals(app().getString(R.string.support_book_check_repeat_day), alertMessage());
        // Nine days ahead the range spans a full week, so every ticked day falls in it and only
        // sign-in is left.
        pick(book, R.id.tv_work_end_day, inDays(9), 0);
        bookNow.performClick();
        assertEquals(app().getString(R.string.please_login), alertMessage());
        // Confirming the sign-in alert starts LoginAct.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertEquals(LoginAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aWeekDayRowReusedForAnotherDayLeavesTheTickOfItsFormerDay() {
        // The adapter is driven directly, with no RecyclerView, to bind one holder to two
        // positions in turn.
        ArrayList<WeekDayModel> days = Utility.createWeekDay(app());
        RecyclerView.Adapter week = new WeekDayAdapter(app(), days);
        // View type 0; the FrameLayout only serves as the parent for inflation.
        RecyclerView.ViewHolder row = week.createViewHolder(new android.widget.FrameLayout(app()), 0);
        week.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.week_day_check).performClick();
        // Rebinding the same holder to day 1 after the tick on day 0: the model of day 0 keeps its
        // tick, and day 1 stays unticked.
        week.bindViewHolder(row, 1);
        assertTrue(days.get(0).isCheckWeekDay);
        assertFalse(days.get(1).isCheckWeekDay);
    }
}
