/*
 * Tests the trip history screen: its ongoing and upcoming tabs, the past and cancelled tabs with
 * their calendar of days and month paging, the book-again action and the rows of BookingAdapter.
 * openHistory signs in, taps Taxi on the home screen, builds the booking screen, taps its
 * side-menu row and waits for the first tab's reply; the booking controller stays in a static
 * field so a later step can resume that screen. shown and item read a list's trip ids or a row
 * view whether or not it is laid out, and tapDay turns a day of the month into a calendar grid
 * cell. Expected month titles and days are computed from the current date, since the screen works
 * from today.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.adapter.BookingAdapter;
import com.pritatra.calendercustom.CalenderFragment;
import com.pritatra.calendercustom.SimpleActivity;
import com.pritatra.util.TaxiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class TripHistoryTest extends AppTest {

    /**
     * Static and overwritten by each menu call, so it holds the booking screen of the latest call
     * only; the book-again test resumes it.
     */
    static ActivityController<BookTaxiAct> booking;

    /** Signs in as the seeded passenger and opens the side-menu row. */
    static <T extends Activity> T openFromMenu(int row, Class<T> type) {
        signIn();
        return menu(row, type);
    }

    /** Picks Taxi on the home screen and opens the side-menu row from the booking screen. */
    static <T extends Activity> T menu(int row, Class<T> type) {
        start(HomeAct.class).findViewById(R.id.btn_taxi).performClick();
        // Built directly with setup so its controller is kept; pausing it before following the
        // menu row leaves it paused like a screen in the background.
        booking = Robolectric.buildActivity(BookTaxiAct.class).setup();
        booking.get().getWindow().getDecorView().findViewById(row).performClick();
        booking.pause();
        return follow(type);
    }

    /** Opens trip history once its first tab has loaded, as its progress dialog makes a user wait; a later tap would race that reply. */
    static TripHistoryAct openHistory() {
        TripHistoryAct act = openFromMenu(R.id.menu_history, TripHistoryAct.class);
        waitFor(() -> !shown(act.findViewById(R.id.bookinglist)).isEmpty() || act.findViewById(R.id.on_nodataTxt).isShown());
        return act;
    }

    /** The laid-out child at a position of a list or grid, or the view its adapter makes for it. */
    static View item(AdapterView<?> list, int position) {
        // getChildAt counts from the first visible row, hence the shift by
        // getFirstVisiblePosition; a row off screen gives null and the adapter then makes a
        // detached view for it.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(position, null, list);
    }

    /** The trip ids the rows of a list show, comma separated, or "" while it shows none. */
    static String shown(ListView list) {
        Adapter adapter = list.getAdapter();
        List<String> ids = new ArrayList<>();
        // The loop stops at once while the list is hidden or has no adapter, which gives ""; each
        // row view is made fresh by the adapter, so rows that are not laid out count too.
        for (int i = 0; list.isShown() && adapter != null && i < adapter.getCount(); i++) {
            ids.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.value_trip_idTxt)).getText().toString());
        }
        return String.join(",", ids);
    }

    /** Taps a day of the month the calendar shows (0 taps the first cell after it). */
    static void tapDay(Activity act, int day) {
        // The cell index is space_in_date plus the day, so with space_in_date 3, day 2 taps cell
        // 5.
        item((GridView) act.findViewById(R.id.calendergrid), CalenderFragment.space_in_date + day).performClick();
    }

    static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    static String title(Activity act) {
        return ((TextView) act.findViewById(R.id.title_month1)).getText().toString();
    }

    static String monthTitle(Calendar c) {
        // Month names come from the monthary array indexed by Calendar.MONTH, 0 for January,
        // joined to the year by "-" as the calendar title shows them.
        return app().getResources().getStringArray(R.array.monthary)[c.get(Calendar.MONTH)] + "-" + c.get(Calendar.YEAR);
    }

    @Test
    public void ongoingAndUpcomingTabsListTheBookingsAndARowOpensTheTrip() {
        TripHistoryAct act = openHistory();
        ListView list = act.findViewById(R.id.bookinglist);
        View noData = act.findViewById(R.id.on_nodataTxt);
        // Ongoing shows trip 1015 and upcoming 1016; after the right header icon the list must
        // show 1015 again.
        waitFor(() -> shown(list).equals("1015"));
        assertFalse(noData.isShown());
        act.findViewById(R.id.txt_up_coming).performClick();
        waitFor(() -> shown(list).equals("1016"));
        assertFalse(noData.isShown());
        act.findViewById(R.id.rightIconTxt).performClick();
        waitFor(() -> shown(list).equals("1015"));

        item(list, 0).findViewById(R.id.item_lay).performClick();
        // Opening a row finishes history and opens the ongoing trip, whose driver name is filled
        // in later, hence the wait.
        assertTrue(act.isFinishing());
        OngoingTrip trip = follow(OngoingTrip.class);
        TextView driver = trip.findViewById(R.id.ongoing_driver_txt);
        waitFor(() -> driver.getText().length() > 0);
        assertEquals("1015", ((TextView) trip.findViewById(R.id.ongoing_tripid_txt)).getText().toString());
        assertEquals("Tran Van An", driver.getText().toString());
    }

    @Test
    public void pastTabListsADayTodayTheMonthAndItsNeighboursAndRejectsTheFuture() {
        TripHistoryAct act = openHistory();
        ListView list = act.findViewById(R.id.summarylist);
        act.findViewById(R.id.txt_past_booking).performClick();
        assertTrue(act.findViewById(R.id.calendarlay).isShown());

        // Day 2, or day 1 on the 1st, so the tapped day is never in the future; its list must hold
        // trip 1001 with the month header hidden.
        tapDay(act, Math.min(2, today()));
        waitFor(() -> shown(list).contains("1001"));
        assertFalse(act.findViewById(R.id.headerMonth).isShown());
        // The left header icon leads from the day list back to the calendar.
        act.findViewById(R.id.leftIconTxt).performClick();
        assertTrue(act.findViewById(R.id.calendarlay).isShown());

        act.findViewById(R.id.todayBtn).performClick();
        // Today may have no trips, so either the "No completed trips" toast or a shown list ends
        // the wait.
        waitFor(() -> latestToast().equals("No completed trips") || list.isShown());
        act.findViewById(R.id.monthBtn).performClick();

        // The summary button lists the whole shown month: 1002,1001 now and 1012 down to 1005 for
        // the month before.
        act.findViewById(R.id.summaryBtn).performClick();
        waitFor(() -> shown(list).equals("1002,1001"));
        assertTrue(act.findViewById(R.id.headerMonth).isShown());
        act.findViewById(R.id.previous1).performClick();
        waitFor(() -> shown(list).equals("1012,1011,1009,1008,1006,1005"));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        assertEquals(monthTitle(last), title(act));
        act.findViewById(R.id.next1).performClick();
        waitFor(() -> shown(list).equals("1002,1001"));
        assertEquals(monthTitle(Calendar.getInstance()), title(act));
        // Moving past the current month is refused with an alert, and the title stays on the
        // current month.
        act.findViewById(R.id.next1).performClick();
        assertEquals(app().getString(R.string.date_greater_current_month), alertMessage());
        assertEquals(monthTitle(Calendar.getInstance()), title(act));

        act.findViewById(R.id.monthBtn).performClick();
        // Tomorrow is a future day, so the tap must be refused with the date alert.
        tapDay(act, today() + 1);
        assertEquals(app().getString(R.string.date_greater_current_date), alertMessage());
    }

    @Test
    public void aDayTapAfterAMonthListStartsAtPageOneInDayMode() {
        TripHistoryAct act = openHistory();
        ListView list = act.findViewById(R.id.summarylist);
        // Cancelled bookings of last month list 1013 in month mode; a day tap afterwards must list
        // only that day's 1004, starting from page one.
        act.findViewById(R.id.txt_cancel_booking).performClick();
        act.findViewById(R.id.previous1).performClick();
        waitFor(() -> shown(list).equals("1013"));
        act.findViewById(R.id.leftIconTxt).performClick();
        tapDay(act, Math.min(7, today()));
        waitFor(() -> shown(list).equals("1004"));
        assertFalse(act.findViewById(R.id.headerMonth).isShown());
    }

    @Test
    public void previousAndNextMonthMoveExactlyOneMonthFromThe31st() {
        TripHistoryAct act = openHistory();
        act.findViewById(R.id.txt_past_booking).performClick();
        GregorianCalendar from = (GregorianCalendar) GregorianCalendar.getInstance();
        from.add(Calendar.MONTH, -1);
        // Steps back at least two months to a 31-day month other than July or December; its next
        // month then has fewer days and the month after has 31 again. Starting from March 31, next
        // must show April and previous from May 31 must show April, never skipping past it. Both
        // stay at or before the current month, so neither is refused as the future.
        do {
            from.add(Calendar.MONTH, -1);
        } while (from.getActualMaximum(Calendar.DAY_OF_MONTH) != 31 || from.get(Calendar.MONTH) == Calendar.JULY
                || from.get(Calendar.MONTH) == Calendar.DECEMBER);
        from.set(Calendar.DAY_OF_MONTH, 31);
        // A clone, so later changes to from leave the screen's month alone.
        act.month = (GregorianCalendar) from.clone();
        act.findViewById(R.id.next1).performClick();
        // Day 1 first, so adding a month can't be clipped to a shorter month's end when building
        // the expected title.
        from.set(Calendar.DAY_OF_MONTH, 1);
        from.add(Calendar.MONTH, 1);
        assertEquals(monthTitle(from), title(act));

        from.add(Calendar.MONTH, 1);
        from.set(Calendar.DAY_OF_MONTH, 31);
        act.month = (GregorianCalendar) from.clone();
        act.findViewById(R.id.previous1).performClick();
        from.set(Calendar.DAY_OF_MONTH, 1);
        from.add(Calendar.MONTH, -1);
        assertEquals(monthTitle(from), title(act));
    }

    @Test
    public void aMonthOfMoreThanAPageGetsItsNextPageOnceAndAgainWhenChosenAfterAFailedLoad() {
        TripHistoryAct act = openHistory();
        ListView list = act.findViewById(R.id.summarylist);
        act.findViewById(R.id.txt_past_booking).performClick();
        // Two months back has more than one page of past trips: 20 rows at first, 21 once the next
        // page arrives.
        act.month.add(Calendar.MONTH, -2);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        act.findViewById(R.id.summaryBtn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 20);
        // offline at the end of the list: its next page fails, and the same month is chosen again
        shadowOf(manager).setActiveNetworkInfo(null);
        // Selecting row 19, the last one loaded, is the step expected to request the next page;
        // offline that request fails with the internet alert.
        list.setSelection(19);
        waitFor(() -> app().getString(R.string.check_internet_connection).equals(alertMessage()));
        shadowOf(manager).setActiveNetworkInfo(online);
        act.findViewById(R.id.summaryBtn).performClick();
        // At least 20, since choosing the month again reloads page one before the next page is
        // asked for.
        waitFor(() -> list.getAdapter().getCount() >= 20);
        list.setSelection(19);
        waitFor(() -> list.getAdapter().getCount() > 20);
        // Exactly 21 shows the second page was added once, not twice; the ids run from 1041 down
        // to 1021.
        assertEquals(21, list.getAdapter().getCount());
        String ids = shown(list);
        assertTrue(ids, ids.startsWith("1041,1040,") && ids.endsWith(",1022,1021"));
    }

    @Test
    public void bookAgainGivesTheBookingScreenTheTripsAddresses() {
        TripHistoryAct act = openHistory();
        ListView list = act.findViewById(R.id.summarylist);
        act.findViewById(R.id.txt_past_booking).performClick();
        act.findViewById(R.id.summaryBtn).performClick();
        waitFor(() -> shown(list).equals("1002,1001"));
        // Row 1 is trip 1001; its shown addresses are what book-again must pass on.
        String pickup = ((TextView) item(list, 1).findViewById(R.id.picklocTxt)).getText().toString();
        String drop = ((TextView) item(list, 1).findViewById(R.id.droplocTxt)).getText().toString();

        item(list, 1).findViewById(R.id.lay_bookagain).performClick();
        // The confirmation names the service of the trip, Taxi here.
        assertEquals(app().getString(R.string.want_book_again) + " Taxi ?", alertMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertTrue(act.isFinishing());
        // History finishes while the booking screen kept in booking stays alive; once resumed it
        // must show the trip's pickup and drop.
        assertFalse(booking.get().isFinishing());
        booking.resume();
        assertEquals(pickup, ((TextView) booking.get().findViewById(R.id.pickup_edt)).getText().toString());
        assertEquals(drop, ((TextView) booking.get().findViewById(R.id.drop_edt)).getText().toString());
    }

    @Test
    public void aRowReusedForABookingThatIsNoPastTripHidesBookAgain() {
        // Fills the shared static booking list directly: row 0 is a type 2 booking, row 1 a type
        // 1.
        TaxiUtil.bookinglist.clear();
        for (String type : new String[]{"2", "1"}) {
            HashMap<String, String> trip = new HashMap<>();
            trip.put("drivername", "An");
            trip.put("bookings_type", type);
            TaxiUtil.bookinglist.add(trip);
        }
        BookingAdapter adapter = new BookingAdapter(start(SimpleActivity.class));
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lay_bookagain).getVisibility());
        // Row 1 reuses row 0's view as its convertView, so book-again must be set back to GONE
        // rather than left VISIBLE from row 0.
        assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.lay_bookagain).getVisibility());
    }

    @Test
    public void theCalendarScreenReportsATappedDay() {
        Activity act = start(SimpleActivity.class);
        tapDay(act, 1);
        Calendar now = Calendar.getInstance();
        // The toast is day-month-year with a 1-based month, then "isBooked---", then 1 minus
        // today's day; on day 15 it ends "isBooked----14".
        assertEquals("1-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR) + "isBooked---" + (1 - today()),
                latestToast());
    }
}
