/*
 * Shows a passenger's bookings in four tabs: ongoing and upcoming bookings come from one
 * booking-list request, and past and cancelled trips are loaded per month, per day or for a date
 * picked in the calendar fragment. Tab clicks go through updateTabTitle, which sets tab_type and,
 * for the ongoing and upcoming tabs, calls apirequest; GetBookinglist then filters that response
 * by bookings_type. The month, summary, today and calendar-date actions build a request and hand
 * it either to getMonthHistory or, on the cancel tab, to ApiVolleyService with the result
 * callback. Both callbacks fill the shared TaxiUtil.bookinglist and show it in Summarylist through
 * bookingAdapter. The paging fields monthStart, preLast, currentPage, currentMonth and currentYear
 * are reset whenever a new month or day is chosen, and the scroll listener advances them.
 */
package com.pritatra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.adapter.BookingAdapter;
import com.pritatra.adapter.TripHistoryAdapter;
import com.pritatra.calendercustom.CalenderFragment;
import com.pritatra.calendercustom.DateClickListner;
import com.pritatra.calendercustom.DifferenceBetweenTwoTimes;
import com.pritatra.data.MenuSlider;
import com.pritatra.interfaces.APIResult;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.service.APIService_Volley_JSON_No_Progress;
import com.pritatra.service.ApiVolleyService;
import com.pritatra.util.DialogUtils;
import com.pritatra.util.FontHelper;
import com.pritatra.util.LogUtils;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;
import com.pritatra.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity built on MainActivity's setLayout, priorChanges and Initialize hooks. It also
 * implements DateClickListner, so DateClick receives a picked date, which parseDateToddMMyyyy
 * expects in dd-MM-yyyy form.
 */
public class TripHistoryAct extends MainActivity implements DateClickListner {

    /**
     * CalendarLay holds the calendar fragment and SummaryLay holds the results. Every result, back
     * and tab path makes one of them visible and the other gone. SlideImg is the header's left
     * icon: it either returns from results to the calendar or toggles the side menu.
     */
    private LinearLayout CalendarLay,SummaryLay,SlideImg;
    /**
     * Shown with month-wise results so the month title and arrows stay usable, and hidden when a
     * single day's results are listed.
     */
    private RelativeLayout headerMonth;

	/**
	 * SummaryBtn, TodayBtn and MonthBtn form the bottom bar. Whichever one is selected gets its
	 * "_focus" icon and header_bgColor text, and the other two get the plain icon and block text.
	 */
	private TextView CancelTxt,Title_month1,SummaryBtn,TodayBtn,MonthBtn,HeadTitle,nodataTxt,leftIcon;

    /**
     * Lists past and cancelled trips through bookingAdapter. Ongoing and upcoming bookings use the
     * separate bookinglist view instead.
     */
    private ListView Summarylist;
	/**
	 * Chooses which travel_status values GetBookinglist keeps: 0 keeps "2" or "5" (ongoing tab),
	 * and 1 keeps "9" or "3" (upcoming tab). updateTabTitle sets it before every booking-list
	 * request, so the initial 1 only matters until the first tab change. The value is also copied
	 * into each row map.
	 */
	private int bookings_type = 1;
	private String curentDateString;
	/**
	 * True while a result list is showing, so that SlideImg and the callbacks know the left icon
	 * should return to the calendar instead of opening the menu.
	 */
	private boolean isBack;
	private boolean issummary = true;
	/**
	 * Starts at -9, and goes back to it for each new month, so the first time the list is scrolled
	 * to its end, a load is triggered. A real item count is never negative, so it cannot match -9.
	 */
	private int preLast = -9;
	/**
	 * True for month requests and false for single-day requests. At response time getMonthHistory
	 * reads it: in day mode the previous rows are replaced, and in month mode the new page is
	 * appended and the scroll position is kept.
	 */
	private boolean isMonthwise;
    /**
     * currentYear and currentMonth are static and hold the numeric year and month (1 to 12) of the
     * last month loaded. The scroll listener rebuilds further page requests from them, so every
     * month change updates them before its first request.
     */
    private static int currentYear;
    private static int currentMonth;
    /**
     * The selected tab. It decides whether a month or day load goes to the cancel API through
     * ApiVolleyService or to getMonthHistory.
     */
    private TAB_TYPE tab_type;
    /**
     * Static reference set in Initialize, so other code can reach the running screen.
     */
    public static TripHistoryAct mTriphistory;
    Locale locale;
    Dialog mDialog;

    private Typeface fontDroidSans;
    public Handler handler;
    ArrayList<String> date, event, desc;
    /**
     * month is the month shown in the header and moved by the arrows. itemmonth starts as a clone
     * of it and is only advanced by calendarUpdater.
     */
    public GregorianCalendar month, itemmonth;// calendar instances.
    /**
     * Page size for month requests and for all cancel requests. It is also the step by which
     * monthStart advances per page: 0, 20, 40 and so on.
     */
    private static final int monthLimit = 20;
    /**
     * Static result of compareDate in the next-month handler: -1 or 0 when the new month is not
     * after the current month, and 1 when it is.
     */
    private static int current_month = 0;
    public ArrayList<String> items;
    private TaxiUtil mUtil;
    private Date selected_time;
    private int monthStart;
    /**
     * Static result of compareDate in the Summary handler, read the same way as current_month.
     */
    private static int Summary = 0;
    /**
     * Mode of the request most recently sent. It is set just before a cancel request or inside the
     * getMonthHistory constructor, and read by both callbacks to choose headerMonth visibility and
     * the no-data handling.
     */
    private boolean misMonthwise;
    private MenuSlider menu1;
    private SlidingMenu menu;

    private LinearLayout bottomlay, calender_layout, on_up_layout;
    RelativeLayout next1, previous1;
    private TextView on_nodataTxt;
    TextView txt_on_going, txt_up_coming, txt_past_booking, donebtn, title1;
    /**
     * df_ym parses "yyyy-MM" text, so two months compare as the first instants of those months and
     * the day of month plays no part.
     */
    private SimpleDateFormat df_ym, df;
    private ListView bookinglist;
    /**
     * Created in initial() and shared by both result callbacks. updateList is called on it before
     * it is re-attached to Summarylist.
     */
    private BookingAdapter bookingAdapter;
    private TextView tvCancelBooking;

    /**
     * Page number passed to the cancel API. Every new month, day or tab selection resets it to 1,
     * and the cancel callback increments it after each non-empty page.
     */
    private int currentPage = 1;

    // Handles the cancelled-booking responses loaded by month or by date.
    private VolleyApiResult result = new VolleyApiResult() {
        @Override
        public void onSuccess(String result, String tag) {
            // Only the two cancel tags are handled here, and the progress dialog is hidden only
            // inside that case.
            switch (tag) {
                case "get_passenger_cancel_booking_by_month":
                case "get_passenger_cancel_booking_by_date":
                    try {
                        // A day request replaces the list. For a month request the caller already
                        // cleared the list before asking for page 0, so every page that arrives
                        // here is appended.
                        if (!isMonthwise) {
                            TaxiUtil.bookinglist.clear();
                        }
                        JSONObject jobj = new JSONObject(result);
                        // A status of 1 carries a "detail" array. Each entry is mapped onto the
                        // same keys getMonthHistory uses so that BookingAdapter can show both
                        // kinds of row. bookings_type is fixed at "2" and notes are left empty for
                        // cancelled rows.
                        if (jobj.getInt("status") == 1) {
                            JSONArray jarry = jobj.getJSONArray("detail");
                            int l = jarry.length();
                            for (int i = 0; i < l; i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("passengers_log_id", jarry.getJSONObject(i).getString("passengers_log_id"));
                                map.put("drop_location", jarry.getJSONObject(i).getString("drop_location"));
                                map.put("pickup_location", jarry.getJSONObject(i).getString("pickup_location"));
                                map.put("pickuptime", jarry.getJSONObject(i).getString("pickup_time"));
                                map.put("drivername", jarry.getJSONObject(i).getString("driver_name"));
                                map.put("bookings_type", "2");
                                map.put("pickup_latitude", jarry.getJSONObject(i).getString("pickup_latitude"));
                                map.put("pickup_longitude", jarry.getJSONObject(i).getString("pickup_longitude"));
                                map.put("drop_latitude", jarry.getJSONObject(i).getString("drop_latitude"));
                                map.put("drop_longitude", jarry.getJSONObject(i).getString("drop_longitude"));
                                map.put("notes", "");
                                map.put("service_name", jarry.getJSONObject(i).getString("service_name"));
                                map.put("service_type", jarry.getJSONObject(i).getString("service_type"));
                                map.put("taxi_model", jarry.getJSONObject(i).getString("taxi_model"));
                                // delivery_count is copied only when the entry has it, so adapter
                                // code reading that key must accept its absence.
                                if (jarry.getJSONObject(i).has("delivery_count")) {
                                    map.put("delivery_count", "" + jarry.getJSONObject(i).getString("delivery_count"));
                                }
                                TaxiUtil.bookinglist.add(map);
                            }

                            // With status 1 and an empty list, nothing on screen changes and
                            // currentPage is not advanced.
                            if (TaxiUtil.bookinglist.size() != 0) {
                                if (misMonthwise) {
                                    headerMonth.setVisibility(View.VISIBLE);
                                } else {
                                    headerMonth.setVisibility(View.GONE);
                                }
                                SummaryLay.setVisibility(View.VISIBLE);
                                Summarylist.setVisibility(View.VISIBLE);
                                CalendarLay.setVisibility(View.GONE);
                                bookingAdapter.updateList();
                                Summarylist.setAdapter(bookingAdapter);
                                nodataTxt.setVisibility(View.GONE);
                                isBack = true;
                                // Advanced only after rows were added, so the next cancel request
                                // asks for the following page.
                                currentPage++;
                            }
                        } else {
                            // Any status other than 1. In month mode only status 0 on the first
                            // page (monthStart 0) shows the server message in place of the list;
                            // later pages leave the rows already shown. In day mode the message is
                            // toasted and the screen returns to the calendar with Today focused.
                            isBack = false;
                            if (misMonthwise) {
                                if (jobj.getInt("status") == 0 && monthStart <= 0) {
                                    isBack = true;
                                    // This clears mTripHistorylist, not bookinglist. Summarylist
                                    // is hidden, so stale rows in bookinglist are not visible.
                                    TaxiUtil.mTripHistorylist.clear();
                                    SummaryLay.setVisibility(View.VISIBLE);
                                    Summarylist.setVisibility(View.GONE);
                                    nodataTxt.setText("" + jobj.getString("message"));
                                    nodataTxt.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ShowToast(TripHistoryAct.this, jobj.getString("message"));
                                SummaryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_summary, 0, 0);
                                TodayBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_today_focus, 0, 0);
                                MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month, 0, 0);
                                SummaryBtn.setTextColor(getResources().getColor(R.color.block));
                                TodayBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
                                MonthBtn.setTextColor(getResources().getColor(R.color.block));
                                CalendarLay.setVisibility(View.VISIBLE);
                                SummaryLay.setVisibility(View.GONE);
                                Summarylist.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogUtils.hideProgressDialog();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFail(String message, String tag) {
            switch (tag) {
                case "get_passenger_cancel_booking_by_month":
                case "get_passenger_cancel_booking_by_date":
                    ShowToast(TripHistoryAct.this, message);
                    break;
                default:
                    break;
            }
            DialogUtils.hideProgressDialog();
        }
    };

    /**
     * Message 1 swaps the results for the calendar and shows SlideImg. Message 0 attaches a
     * TripHistoryAdapter whose row clicks open TripDetailsAct.
     */
    Handler mHandler = new Handler() {
        private TripHistoryAdapter trip_adapter;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    trip_adapter = new TripHistoryAdapter(TripHistoryAct.this);
                    Summarylist.setAdapter(trip_adapter);
                    Summarylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            showLoading(TripHistoryAct.this);
                            Intent i = new Intent(TripHistoryAct.this, TripDetailsAct.class);
                            // The clicked position indexes mTripHistorylist, so that list has to
                            // match the rows TripHistoryAdapter shows.
                            i.putExtra("Tripid", TaxiUtil.mTripHistorylist.get(pos).getTripid());
                            startActivity(i);
                        }
                    });
                    break;
                case 1:
                    SummaryLay.setVisibility(View.GONE);
                    CalendarLay.setVisibility(View.VISIBLE);
                    SlideImg.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int setLayout() {
        // setLocale runs before the layout id is returned.
        setLocale();
        return R.layout.trip_history_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        FontHelper.applyFont(this, findViewById(R.id.triphistory_contain));

        SlideImg = (LinearLayout) findViewById(R.id.leftIconTxt);

        bottomlay = (LinearLayout) findViewById(R.id.bottomlay);
        calender_layout = findViewById(R.id.calender_layout);
        on_up_layout = findViewById(R.id.on_up_layout);

        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        donebtn = (TextView) findViewById(R.id.rightIconTxt);
        donebtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.book_refresh, 0);
        donebtn.setCompoundDrawablePadding(5);
        HeadTitle.setText(getResources().getString(R.string.menu_trip_history).toUpperCase());
    }

    @Override
    public void Initialize() {
        TaxiUtil.sContext = this;
        mTriphistory = this;
        fontDroidSans = Typeface.createFromAsset(getAssets(), "Pritatra-Regular.ttf");
        TaxiUtil.mActivitylist.add(this);
        // The locale is built from the stored "Lang" and "Lang_Country" values. It is made the
        // default so that text from android.text.format.DateFormat, such as month names, follows
        // it, and it is passed explicitly to df and df_ym.
        locale = new Locale("" + SessionSave.getSession("Lang",this), "" + SessionSave.getSession("Lang_Country", this));
        mUtil = new TaxiUtil(this);
        Locale.setDefault(locale);
        // menu is still null when it is passed to MenuSlider. The field is then assigned from
        // slidemenu's return value, and toggle and isMenuShowing later act on that object.
        menu1 = new MenuSlider(TripHistoryAct.this, menu);
        menu = menu1.slidemenu(TripHistoryAct.this);

        CancelTxt = (TextView) findViewById(R.id.back_text);
        nodataTxt = (TextView) findViewById(R.id.nodataTxt);
        on_nodataTxt = (TextView) findViewById(R.id.on_nodataTxt);
        leftIcon = (TextView) findViewById(R.id.leftIcon);
        CancelTxt.setVisibility(View.GONE);

        SummaryLay = (LinearLayout) findViewById(R.id.summarylay);
        CalendarLay = (LinearLayout) findViewById(R.id.calendarlay);

        Summarylist = (ListView) findViewById(R.id.summarylist);
        Summarylist.setSelector(R.drawable.list_selector);

        // SCROLLING_TYPE is static on CalenderFragment, so it must be set before the fragment is
        // added and created.
        CalenderFragment.SCROLLING_TYPE = CalenderFragment.SCROLLING_TYPE_BACKWARD;
        getSupportFragmentManager().beginTransaction().add(R.id.calendarlay,new CalenderFragment()).commit();

        // Both calendars start at the current moment; month is the one the title, arrows and
        // requests use.
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        itemmonth = (GregorianCalendar) month.clone();
        Title_month1 = (TextView) findViewById(R.id.title_month1);
        TodayBtn = (TextView) findViewById(R.id.todayBtn);
        MonthBtn = (TextView) findViewById(R.id.monthBtn);
        MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month_focus, 0, 0);
        SummaryBtn = (TextView) findViewById(R.id.summaryBtn);

        TodayBtn.setText(""+getResources().getString(R.string.today));
        MonthBtn.setText(""+getResources().getString(R.string.month));
        SummaryBtn.setText(""+getResources().getString(R.string.summary));

        txt_on_going = (TextView) findViewById(R.id.txt_on_going);
        txt_up_coming = (TextView) findViewById(R.id.txt_up_coming);
        txt_past_booking = (TextView) findViewById(R.id.txt_past_booking);
        bookinglist = (ListView) findViewById(R.id.bookinglist);
        // Same id as the earlier lookup, so this returns the same view again.
        nodataTxt = (TextView) findViewById(R.id.nodataTxt);

        headerMonth = (RelativeLayout)findViewById(R.id.headerMonth);

        title1 = (TextView) findViewById(R.id.title_month1);
        previous1 = (RelativeLayout) findViewById(R.id.previous1);
        next1 = (RelativeLayout) findViewById(R.id.next1);
        items = new ArrayList<>();


        txt_on_going.setTypeface(fontDroidSans);
        txt_up_coming.setTypeface(fontDroidSans);
        txt_past_booking.setTypeface(fontDroidSans);
        TodayBtn.setTypeface(fontDroidSans);
        MonthBtn.setTypeface(fontDroidSans);
        SummaryBtn.setTypeface(fontDroidSans);

        // The first run of calendarUpdater fills items; refreshCalendar posts it again on each
        // month change.
        handler = new Handler();
        handler.post(calendarUpdater);

        df = new SimpleDateFormat("yyyy-MM-dd", locale);
        df_ym = new SimpleDateFormat("yyyy-MM", locale);

        // Previous month: resets the paging state, steps month back, updates the title, then
        // requests page 0 of the new month. There is no lower limit, so the user can go back any
        // number of months.
        previous1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    currentPage = 1;
                    setPreviousMonth();
                    refreshCalendar();
                    // "MM-yyyy" then splitting on "-" gives the two-digit month and the year, e.g.
                    // July gives ["07", year], so currentMonth becomes 7.
                    String[] m = (DateFormat.format("MM-yyyy", month) + "").split("-");
                    currentMonth = Integer.parseInt(m[0]);
                    currentYear = Integer.parseInt(m[1]);

                    monthStart = 0;
                    // Returning preLast to -9 lets the next time the list reaches its end trigger
                    // a load again, even if the new month has the same item count as the old one.
                    preLast = -9;
                    JSONObject j = new JSONObject();
                    j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
                    j.put("start", "0");
                    j.put("limit", monthLimit);
                    // When the stored language is "ar", the month and year pass through
                    // FontHelper.convertfromArabic before being sent.
                    if (!SessionSave.getSession("Lang", TripHistoryAct.this).equals("ar")) {
                        j.put("month", m[0]);
                        j.put("year", m[1]);
                    } else {
                        j.put("month", FontHelper.convertfromArabic(m[0]));
                        j.put("year", FontHelper.convertfromArabic(m[1]));
                    }
                    j.put("device_type", "2");
                    j.put("service_type", SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this));
                    String url = "type=completed_journey_monthwise";
                    isMonthwise = true;
                    if (TaxiUtil.isOnline(TripHistoryAct.this)) {
                        // Cleared before page 0 because month-mode callbacks only append. Without
                        // this, rows from the previous month would stay at the top.
                        TaxiUtil.bookinglist.clear();
                        if (tab_type == TAB_TYPE.CANCEL) {
                            // The cancel API takes its values as arguments, and j goes unused on
                            // this path. misMonthwise is set here because getMonthHistory, which
                            // would otherwise set it, is not used.
                            misMonthwise = isMonthwise;
                            ApiVolleyService.getInstance().getPassengerCancelBookingByMonth(SessionSave.getSession("Lang", TripHistoryAct.this), SessionSave.getSession("Id", TripHistoryAct.this), 0, monthLimit, m[0], m[1], SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this), currentPage, result);
                        } else {
                            new getMonthHistory(url, j, isMonthwise);
                        }
                    } else {
                        alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                                "" + getResources().getString(R.string.check_internet_connection),
                                "" + getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Next month: month is advanced first, then compared with the current month. A month later
        // than now is undone by setPreviousMonth and triggers an alert; any other month loads page
        // 0, as the previous arrow does.
        next1.setOnClickListener(new View.OnClickListener() {

            private Date a_time;
            private String curDate;

            @Override
            public void onClick(View v) {
                currentPage = 1;
                try {
                    setNextMonth();
                    Calendar c = Calendar.getInstance();
                    a_time = c.getTime();
                    // Today's month as "yyyy-MM" text. Both sides are parsed with df_ym, so e.g.
                    // next month parses to its first day and compareTo returns 1, while the
                    // current month returns 0.
                    curDate = (DateFormat.format("yyyy-MM", a_time) + "");
                    try {

                        a_time = (Date) df_ym.parse((DateFormat.format("yyyy-MM", month) + ""));
                        current_month = compareDate(a_time, df_ym.parse(curDate));

                    } catch (ParseException e) {
                        e.printStackTrace();

                    }
                    // The online check comes before refreshCalendar here, so when offline the
                    // title keeps showing the old month while month has already moved.
                    if (current_month <= 0) {
                        if (TaxiUtil.isOnline(TripHistoryAct.this)) {
                            refreshCalendar();
                            String[] m = (DateFormat.format("MM-yyyy", month) + "").split("-");
                            currentMonth = Integer.parseInt(m[0]);
                            currentYear = Integer.parseInt(m[1]);

                            monthStart = 0;
                            preLast = -9;
                            JSONObject j = new JSONObject();
                            j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
                            j.put("start", "0");
                            j.put("limit", monthLimit);
                            if (!SessionSave.getSession("Lang", TripHistoryAct.this).equals("ar")) {
                                j.put("month", m[0]);
                                j.put("year", m[1]);
                            } else {
                                j.put("month", FontHelper.convertfromArabic(m[0]));
                                j.put("year", FontHelper.convertfromArabic(m[1]));
                            }
                            j.put("device_type", "2");
                            j.put("service_type", SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this));
                            String url = "type=completed_journey_monthwise";
                            isMonthwise = true;
                            TaxiUtil.bookinglist.clear();
                            if (tab_type == TAB_TYPE.CANCEL) {
                                misMonthwise = isMonthwise;
                                ApiVolleyService.getInstance().getPassengerCancelBookingByMonth(SessionSave.getSession("Lang", TripHistoryAct.this), SessionSave.getSession("Id", TripHistoryAct.this), 0, monthLimit, m[0], m[1], SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this), currentPage, result);
                            } else {
                                new getMonthHistory(url, j, isMonthwise);
                            }
                        } else {
                            alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                                    "" + getResources().getString(R.string.check_internet_connection),
                                    "" + getResources().getString(R.string.ok), "");
                        }
                    } else {
                        // compareTo only returns -1, 0 or 1, so this is the only value that
                        // reaches the else branch.
                        if (current_month == 1) {
                            setPreviousMonth();
                            alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                                    "" + getResources().getString(R.string.date_greater_current_month),
                                    "" + getResources().getString(R.string.ok), "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The refresh icon rebuilds the adapter and goes back to the ongoing tab, which reloads
        // the booking list.
        donebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initial();
            }
        });

        txt_on_going.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTabTitle(TAB_TYPE.GOING);
            }
        });

        txt_up_coming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabTitle(TAB_TYPE.WAITING);
            }
        });

        txt_past_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabTitle(TAB_TYPE.PASS);
            }
        });


        // While results are showing (isBack), the left icon returns to the calendar with Month
        // focused. Otherwise it opens or closes the side menu.
        SlideImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isBack) {
                    SummaryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_summary, 0, 0);
                    TodayBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_today, 0, 0);
                    MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month_focus, 0, 0);
                    SummaryBtn.setTextColor(getResources().getColor(R.color.block));
                    MonthBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
                    TodayBtn.setTextColor(getResources().getColor(R.color.block));
                    CalendarLay.setVisibility(View.VISIBLE);
                    SummaryLay.setVisibility(View.GONE);
                    Summarylist.setVisibility(View.GONE);
                    isBack = false;
                } else {

                    menu.toggle();
                }
            }
        });

        // Loads the next page of the current month when the last row comes into view. It acts only
        // in month mode; day lists are never paged.
        Summarylist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // One past the index of the last visible row. It equals totalItemCount when the
                // end of the list is on screen.
                final int lastItem = firstVisibleItem + visibleItemCount;

                // This is also true when every row fits on screen, e.g. 5 rows, first 0, visible 5
                // and total 5, so a short first page immediately asks for the next one. An empty
                // list (0 = 0) also matches.
                if(lastItem == totalItemCount){
                    if(preLast!=lastItem){ //to avoid multiple calls for last item
                        preLast = lastItem;
                        if(isMonthwise) {
                            try {
                                String cMonth;
                                // Pads to two digits to match the "MM" text other requests send: 7
                                // gives "07" and 11 gives "11".
                                if(currentMonth <= 9){
                                    cMonth = "0" + currentMonth;
                                }else{
                                    cMonth = String.valueOf(currentMonth);
                                }
                                // Each load at the end of the list moves the start offset on by
                                // one page, giving 0, 20, 40 and so on. An offset above 0 also makes
                                // getMonthHistory use the service without a progress dialog. It
                                // also stops the "no data" message from replacing rows already
                                // shown.
                                monthStart = monthStart + monthLimit;
                                JSONObject j = new JSONObject();
                                j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
                                j.put("start", monthStart);
                                j.put("limit", monthLimit);
                                if (!SessionSave.getSession("Lang", TripHistoryAct.this).equals("ar")) {
                                    j.put("month", cMonth);
                                    j.put("year", currentYear);
                                } else {
                                    j.put("month", FontHelper.convertfromArabic(cMonth));
                                    j.put("year", FontHelper.convertfromArabic(String.valueOf(currentYear)));
                                }
                                j.put("device_type", "2");
                                j.put("service_type", SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this));
                                String url = "type=completed_journey_monthwise";
                                isMonthwise = true;
                                if(TaxiUtil.isOnline(TripHistoryAct.this)) {
                                    // The cancel request keeps start at 0 and moves through the
                                    // month by currentPage, which its callback advances. The
                                    // monthStart change above only affects the non-cancel path and
                                    // the no-data check.
                                    if (tab_type == TAB_TYPE.CANCEL) {
                                        misMonthwise = isMonthwise;
                                        ApiVolleyService.getInstance().getPassengerCancelBookingByMonth(SessionSave.getSession("Lang", TripHistoryAct.this), SessionSave.getSession("Id", TripHistoryAct.this), 0, monthLimit, cMonth, String.valueOf(currentYear), SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this), currentPage, result);
                                    } else {
                                        new getMonthHistory(url, j, isMonthwise);
                                    }
                                }else{
                                    alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                                            "" + getResources().getString(R.string.check_internet_connection),
                                            "" + getResources().getString(R.string.ok), "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Summary: loads page 0 of the month shown in the header and focuses the Summary button.
        // If that month is after the current one, it keeps Month focused and shows an alert
        // instead. The paging fields and currentMonth/currentYear are updated before this check
        // either way.
        SummaryBtn.setOnClickListener(new View.OnClickListener() {

            private Date a_time;
            private String curDate;

            @Override
            public void onClick(View v) {
                currentPage = 1;
                Calendar c = Calendar.getInstance();
                a_time = c.getTime();
                curDate = (DateFormat.format("yyyy-MM", a_time) + "");
                try {
                    // Both values are parsed at month precision with df_ym, so the result is -1, 0
                    // or 1 as in the next-month handler. A parse failure leaves Summary at its
                    // previous static value.
                    a_time = (Date) df_ym.parse((DateFormat.format("yyyy-MM", month) + ""));
                    Summary = compareDate(a_time, df_ym.parse(curDate));

                } catch (ParseException e) {

                }
                String[] m = (DateFormat.format("MM-yyyy", month) + "").split("-");
                currentMonth = Integer.parseInt(m[0]);
                currentYear = Integer.parseInt(m[1]);

                monthStart = 0;
                preLast = -9;

                try {
                    JSONObject j = new JSONObject();
                    j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
                    j.put("start", "0");
                    j.put("limit", monthLimit);

                    if (!SessionSave.getSession("Lang", TripHistoryAct.this).equals("ar")) {
                        j.put("month", m[0]);
                        j.put("year", m[1]);
                    } else {
                        j.put("month", FontHelper.convertfromArabic(m[0]));
                        j.put("year", FontHelper.convertfromArabic(m[1]));
                    }
                    j.put("device_type", "2");
                    j.put("service_type", SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this));
                    String url = "type=completed_journey_monthwise";
                    isMonthwise = true;
                    // -1 or 0 means the shown month is not in the future, so the request goes
                    // ahead.
                    if (Summary <= 0) {
                        headerMonth.setVisibility(View.VISIBLE);
                        SummaryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_summary_focus, 0, 0);
                        TodayBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_today, 0, 0);
                        MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month, 0, 0);
                        MonthBtn.setTextColor(getResources().getColor(R.color.block));
                        SummaryBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
                        TodayBtn.setTextColor(getResources().getColor(R.color.block));

                        if (TaxiUtil.isOnline(TripHistoryAct.this)) {
                            TaxiUtil.bookinglist.clear();
                            if (tab_type == TAB_TYPE.CANCEL) {
                                misMonthwise = isMonthwise;
                                ApiVolleyService.getInstance().getPassengerCancelBookingByMonth(SessionSave.getSession("Lang", TripHistoryAct.this), SessionSave.getSession("Id", TripHistoryAct.this), 0, monthLimit, m[0], m[1], SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this), currentPage, result);
                            } else {
                                new getMonthHistory(url, j, isMonthwise);
                            }
                        }else{
                            alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                                    "" + getResources().getString(R.string.check_internet_connection),
                                    "" + getResources().getString(R.string.ok), "");
                        }

                    } else {
                        if (Summary == 1) {
                            SummaryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_summary, 0, 0);
                            TodayBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_today, 0, 0);
                            MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month_focus, 0, 0);
                            SummaryBtn.setTextColor(getResources().getColor(R.color.block));
                            MonthBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
                            TodayBtn.setTextColor(getResources().getColor(R.color.block));
                            alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                                    "" + getResources().getString(R.string.date_greater_current_date),
                                    "" + getResources().getString(R.string.ok), "");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Today: focuses the Today button and requests today's trips in day mode. It uses the
        // device's current date and ignores the month shown in the header.
        TodayBtn.setOnClickListener(new View.OnClickListener() {
	private CharSequence year;

	@Override
	public void onClick(View v) {
        currentPage = 1;
	    try {
            LogUtils.e("TripHistory", "TODAY_CLICK :: " + tab_type);
	    SummaryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_summary, 0, 0);
	    TodayBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_today_focus, 0, 0);
	    MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month, 0, 0);
	    SummaryBtn.setTextColor(getResources().getColor(R.color.block));
	    TodayBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
	    MonthBtn.setTextColor(getResources().getColor(R.color.block));
	    Calendar c = Calendar.getInstance();
	    year = DateFormat.format("yyyy-MM-dd", c.getTime());
	    String[] m = (DateFormat.format("MM-yyyy", month) + "").split("-");
	    JSONObject j = new JSONObject();
	    j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
	    j.put("start", "0");
	    // Day requests on the non-cancel path ask for 15 rows; the cancel path below uses
	    // monthLimit.
	    j.put("limit", "15");
	    // Here the date is converted for every language other than "en", while the month requests
	    // convert only for "ar".
	    if (!SessionSave.getSession("Lang", TripHistoryAct.this).equals("en")) {
		j.put("date", FontHelper.convertfromArabic(DateFormat.format("yyyy-MM-dd", c.getTime()).toString()));
	    } else {
		j.put("date", DateFormat.format("yyyy-MM-dd", c.getTime()).toString());
	    }
	    j.put("device_type", "2");
	    j.put("service_type", SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this));
	    String url = "type=completed_journey_datewise";
	    isMonthwise = false;

        if(TaxiUtil.isOnline(TripHistoryAct.this)) {
            if (tab_type == TAB_TYPE.CANCEL) {
                misMonthwise = isMonthwise;
                ApiVolleyService.getInstance().getPassengerCancelBookingByDate(SessionSave.getSession("Lang", TripHistoryAct.this), SessionSave.getSession("Id", TripHistoryAct.this), 0, monthLimit, DateFormat.format("yyyy-MM-dd", c.getTime()).toString(), SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this), currentPage, result);
            } else {
                new getMonthHistory(url, j, isMonthwise);
            }
        }else{
            alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                    "" + getResources().getString(R.string.check_internet_connection),
                    "" + getResources().getString(R.string.ok), "");
        }
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	}

        });
        // Month: only returns to the calendar (when results are showing) and moves the focus to
        // Month. No request is sent until a date or arrow is used.
        MonthBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentPage = 1;
                if (SummaryLay.isShown()) {
                    mHandler.sendEmptyMessage(1);

                }

                SummaryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_summary, 0, 0);
                TodayBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_today, 0, 0);
                MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month_focus, 0, 0);
                SummaryBtn.setTextColor(getResources().getColor(R.color.block));
                MonthBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
                TodayBtn.setTextColor(getResources().getColor(R.color.block));

            }
        });

        // Forces white selectors and backgrounds on both lists. onResume does the same again each
        // time the screen comes back.
        try {
            bookinglist.setSelector(R.color.white);
            bookinglist.setBackgroundColor(getResources().getColor(R.color.white));

            Summarylist.setSelector(R.color.white);
            Summarylist.setBackgroundColor(getResources().getColor(R.color.white));

            bookinglist.deferNotifyDataSetChanged();
            Summarylist.deferNotifyDataSetChanged();
        } catch (Exception e) {

        }

        tvCancelBooking = findViewById(R.id.txt_cancel_booking);
        tvCancelBooking.setTypeface(fontDroidSans);
        tvCancelBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabTitle(TAB_TYPE.CANCEL);
            }
        });

        // Set before initial(), which selects the ongoing tab again through updateTabTitle.
        tab_type = TAB_TYPE.GOING;

        try {

        // Builds the title as localised month name plus year. The year comes from the "MMMM-yyyy"
        // text, e.g. "july-<year>" split on "-" gives the year as its second part. The month name
        // is taken from R.array.monthary at index M-1, so July ("7") reads index 6; the array
        // needs twelve entries in calendar order.
        String str = (DateFormat.format("MMMM-yyyy", month) + "");
        String strmonth = DateFormat.format("M", month) + "";
        String[] montharry = getResources().getStringArray(R.array.monthary);
        str = str.toLowerCase();
        String[] arry = (str.substring(0, 1).toUpperCase() + str.substring(1)).split("-");
        str = montharry[Integer.parseInt(strmonth) - 1] + "-" + arry[1];

        title1.setText(str);
            initial();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            bookinglist.setSelector(R.color.white);
            bookinglist.setBackgroundColor(getResources().getColor(R.color.white));

            Summarylist.setSelector(R.color.white);
            Summarylist.setBackgroundColor(getResources().getColor(R.color.white));

            bookinglist.deferNotifyDataSetChanged();
            Summarylist.deferNotifyDataSetChanged();
        }catch (Exception ignore){

        }

    }

    /**
     * Creates a fresh BookingAdapter and selects the ongoing tab, which sends a booking-list
     * request. Used on first start and by the refresh icon.
     */
    public void initial() {
        bookingAdapter = new BookingAdapter(TripHistoryAct.this);
        Summarylist.setAdapter(bookingAdapter);
        updateTabTitle(TAB_TYPE.GOING);
    }

    /**
     * One request of up to 100 bookings from start 0 serves both the ongoing and the upcoming tab.
     * GetBookinglist keeps the rows whose travel_status matches bookings_type, which the caller
     * sets just before.
     */
    private void apirequest() {
        try {
            JSONObject j = new JSONObject();
            j.put("id", SessionSave.getSession("Id", TripHistoryAct.this));
            j.put("start", "0");
            j.put("limit", "100");
            j.put("device_type", "2");
            j.put("service_type", "" + SessionSave.getSession("SERVICE_TYPE", this));
            String url = "type=booking_list";
            if (TaxiUtil.isOnline(TripHistoryAct.this)) {
                new GetBookinglist(url, j);
            }else{
                alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                        "" + getResources().getString(R.string.check_internet_connection),
                        "" + getResources().getString(R.string.ok), "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Date.compareTo returns -1, 0 or 1. With df_ym-parsed months, e.g. last month against now
     * gives -1.
     */
    protected int compareDate(Date selected_time2, Date parse) {
        return selected_time2.compareTo(parse);
    }

    /**
     * December wraps to the minimum month of the next year with day 1. Otherwise
     * GregorianCalendar.add moves one month and clamps the day to that month's length, e.g. day 31
     * becomes the last day of a 30-day month.
     */
    protected void setNextMonth() {
        if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
            month.set(month.get(GregorianCalendar.YEAR) + 1, month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            month.add(GregorianCalendar.MONTH, 1);
        }

    }

    /**
     * January wraps to December of the previous year with day 1; otherwise it steps back one month
     * with the same day clamping as setNextMonth.
     */
    protected void setPreviousMonth() {
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            month.set(month.get(GregorianCalendar.YEAR) - 1, month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            month.add(GregorianCalendar.MONTH, -1);
        }

    }

    /**
     * Re-runs calendarUpdater and rebuilds the header title with the same month-array lookup used
     * at startup. It must follow setNextMonth or setPreviousMonth so the title shows the new
     * month.
     */
    public void refreshCalendar() {
        TextView title = (TextView) findViewById(R.id.title_month1);
        handler.post(calendarUpdater); // generate some calendar items
        String str = (DateFormat.format("MMMM-yyyy", month) + "");
        String strmonth = DateFormat.format("M", month) + "";
        String[] montharry = getResources().getStringArray(R.array.monthary);
        str = str.toLowerCase();
        String[] arry = (str.substring(0, 1).toUpperCase() + str.substring(1)).split("-");
        str = montharry[Integer.parseInt(strmonth) - 1] + "-" + arry[1];

        title.setText(str);
    }

    /**
     * Rebuilds items from Utility.startDates after Utility.readCalendarEvent has run. itemmonth
     * moves one day forward per entry and is never reset, so it keeps advancing across runs.
     */
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            items.clear();
            event = Utility.readCalendarEvent(TripHistoryAct.this);
            for (int i = 0; i < Utility.startDates.size(); i++) {
                itemmonth.add(GregorianCalendar.DATE, 1);
                items.add(Utility.startDates.get(i).toString());
            }
        }
    };

    /**
     * Side-menu and home actions, dispatched by view id. Most targets start the next activity,
     * finish this one and play the slide-in animation. The fare screen is opened without
     * finishing, and the order list opens 500 ms after the menu closes, only when a passenger Id
     * is stored.
     */
    public void ClickMethod(View v) {
        switch (v.getId()) {
            case R.id.menu_home_lay:
                showLoading(this);

                // A non-empty stored trip_id sends the user to the ongoing trip; otherwise this
                // screen just closes.
                if (!SessionSave.getSession("trip_id", this).equals("")) {
                    Intent i = new Intent(TripHistoryAct.this, OngoingTrip.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                } else {

                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.stable);

                }
                break;
            case R.id.menu_gettaxi:
                menu.toggle();
                try {

                    if (!SessionSave.getSession("trip_id", this).equals("")) {
                        showLoading(this);
                        Intent i = new Intent(this, OngoingTrip.class);
                        i.setFlags(810123264);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                    } else {
                        // With no stored trip_id there is no trip to open, so only a message is
                        // shown and the screen stays.
                        alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                                "" + getResources().getString(R.string.no_going_trip),
                                "" + getResources().getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.menu_invoice_lay:
                Intent i = new Intent(TripHistoryAct.this, InvoiceDetailsAct.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.menu_history:
                menu.toggle();
                break;
            case R.id.menu_order_list: {
                menu.toggle();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!SessionSave.getSession("Id", TripHistoryAct.this).equalsIgnoreCase("")) {
                            Intent i = new Intent(TripHistoryAct.this, OrderListAct.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                            finish();
                        } else {
                            ShowToast(TripHistoryAct.this, getResources().getString(R.string.please_login));
                        }
                    }
                }, 500);
            }
                break;

            case R.id.menu_payment: {
                showLoading(this);
                Intent i1 = new Intent(TripHistoryAct.this, PaymentOptionsAct.class);
                startActivity(i1);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
            }
                break;
            case R.id.menu_wallet: {
                showLoading(this);
                Intent i1 = new Intent(TripHistoryAct.this, WalletAct.class);
                startActivity(i1);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
            }
                break;
            case R.id.menu_me: {
                showLoading(this);
                Intent i1 = new Intent(TripHistoryAct.this, ProfileAct.class);
                startActivity(i1);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
            }
                break;
            case R.id.menu_favourites: {
                showLoading(this);
                Intent i1 = new Intent(TripHistoryAct.this, FavouritesAct.class);
                startActivity(i1);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
            }
                break;
            case R.id.menu_fare: {
                showLoading(this);
                Intent i1 = new Intent(TripHistoryAct.this, FareAct.class);
                startActivity(i1);
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
            }
                break;
            case R.id.menu_invite:

                showLoading(this);
                Intent i23 = new Intent(TripHistoryAct.this, InviteFriendAct.class);
                startActivity(i23);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);

                break;
            case R.id.menu_settings:
                showLoading(this);
                Intent i13 = new Intent(TripHistoryAct.this, Language.class);
                startActivity(i13);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.menu_about:
                showLoading(this);
                Intent i2 = new Intent(TripHistoryAct.this, AboutAct.class);
                startActivity(i2);

                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;
            // With a stored trip_id the ongoing trip opens; otherwise TaxiUtil.gotoHome runs and
            // HomeAct is started.
            case R.id.book_taxi:
                showLoading(this);
                if (!SessionSave.getSession("trip_id", TripHistoryAct.this).equals("")) {
                    Intent i1 = new Intent(TripHistoryAct.this, OngoingTrip.class);
                    startActivity(i1);
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                } else {
                    TaxiUtil.gotoHome(TripHistoryAct.this);
                    Intent i1 = new Intent(TripHistoryAct.this, HomeAct.class);
                    startActivity(i1);
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                }
                break;

            case R.id.menu_logout:
                menu.toggle();
                try {
                    // Any exception from logout is ignored, so the menu has already closed even
                    // when logout does not complete.
                    logout(this);
                } catch (Exception ignored) {
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (menu.isMenuShowing()) {
                menu.toggle();
                return true;
            } else {
                if (SummaryLay.isShown()) {

                    mHandler.sendEmptyMessage(1);
                    SummaryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_summary, 0, 0);
                    TodayBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_today, 0, 0);
                    MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month_focus, 0, 0);
                    SummaryBtn.setTextColor(getResources().getColor(R.color.block));
                    MonthBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
                    TodayBtn.setTextColor(getResources().getColor(R.color.block));
                    return true;
                } else {

                    return super.onKeyDown(keyCode, event);
                }

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        TaxiUtil.mActivitylist.remove(this);

        if (mshowDialog != null && mshowDialog.isShowing()) {
            mshowDialog.dismiss();
            mshowDialog = null;

        }

        super.onDestroy();
    }

    /**
     * Each instance sends one request as soon as it is constructed, and its getResult receives the
     * answer, so callers keep no reference to it.
     */
    private class getMonthHistory implements APIResult {

        /**
         * The constructor's isMonthwise parameter only picks the service and sets misMonthwise.
         * getResult later reads the activity's field of the same name.
         */
        public getMonthHistory(String url, JSONObject data, boolean isMonthwise) {
            // Further pages of a month are loaded without the progress dialog.
            if(isMonthwise && monthStart > 0) {
                new APIService_Volley_JSON_No_Progress(TripHistoryAct.this, this, data, false).execute(url);
            }else{
                new APIService_Volley_JSON(TripHistoryAct.this, this, data, false).execute(url);
            }
            misMonthwise = isMonthwise;
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {
            if (isSuccess) {
                // This is the activity's isMonthwise as it stands when the response arrives, not
                // the value passed to the constructor.
                if(!isMonthwise) {
                    TaxiUtil.bookinglist.clear();
                }
                try {

                    JSONObject jobj = new JSONObject(result);

                    if (jobj.getInt("status") == 1) {
                        // "detail" is an array of groups, each holding a "trip_details" array, and
                        // all groups are flattened into bookinglist in order. trip_id, place and
                        // notes_driver are stored under passengers_log_id, pickup_location and
                        // notes so the rows match the cancel and booking maps.
                        JSONArray arry = jobj.getJSONArray("detail");
                        int l1 = arry.length();

                        for (int i = 0; i < l1; i++) {

                            JSONArray jarry = arry.getJSONObject(i).getJSONArray("trip_details");
                            int l = jarry.length();
                            for (int k = 0; k < l; k++) {

                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("passengers_log_id", jarry.getJSONObject(k).getString("trip_id"));
                                map.put("drop_location", jarry.getJSONObject(k).getString("drop_location"));
                                map.put("pickup_location", jarry.getJSONObject(k).getString("place"));
                                map.put("pickuptime", jarry.getJSONObject(k).getString("pickup_time"));
                                map.put("drivername", jarry.getJSONObject(k).getString("drivername"));
                                map.put("bookings_type", "2");
                                map.put("pickup_latitude", jarry.getJSONObject(k).getString("pickup_latitude"));
                                map.put("pickup_longitude", jarry.getJSONObject(k).getString("pickup_longitude"));

                                map.put("drop_latitude", jarry.getJSONObject(k).getString("drop_latitude"));
                                map.put("drop_longitude", jarry.getJSONObject(k).getString("drop_longitude"));
                                map.put("notes", jarry.getJSONObject(k).getString("notes_driver"));
                                map.put("service_name", jarry.getJSONObject(k).getString("service_name"));
                                map.put("service_type", jarry.getJSONObject(k).getString("service_type"));
                                map.put("taxi_model", jarry.getJSONObject(k).getString("taxi_model"));
                                // As in the cancel callback, delivery_count is present only when
                                // the server sends it.
                                if (jarry.getJSONObject(k).has("delivery_count")) {
                                    map.put("delivery_count", "" + jarry.getJSONObject(k).getString("delivery_count"));
                                }
                                TaxiUtil.bookinglist.add(map);
                            }

                        }

                        if (TaxiUtil.bookinglist.size() != 0) {
                            if(misMonthwise){
                                headerMonth.setVisibility(View.VISIBLE);
                            }else{
                                headerMonth.setVisibility(View.GONE);
                            }

                            SummaryLay.setVisibility(View.VISIBLE);
                            Summarylist.setVisibility(View.VISIBLE);
                            CalendarLay.setVisibility(View.GONE);

                            // The last visible position is read before setAdapter moves the list
                            // back to the top, and restored in month mode. E.g. while viewing row
                            // 19 when page two arrives, the list stays at row 19 instead of
                            // jumping up.
                            int prevselec = Summarylist.getLastVisiblePosition();
                            bookingAdapter.updateList();
                            Summarylist.setAdapter(bookingAdapter);
                            if(isMonthwise){
                                Summarylist.setSelection(prevselec);
                            }
                            nodataTxt.setVisibility(View.GONE);
                            isBack = true;
                        }

                    } else {
                        // Same rule as the cancel callback: in month mode only an empty first page
                        // (status 0, monthStart 0) shows the server message. In day mode the
                        // message is toasted and the calendar returns with Today focused.
                        isBack = false;
                        if (misMonthwise) {
                            if (jobj.getInt("status") == 0 && monthStart <= 0) {
                                isBack = true;
                                TaxiUtil.mTripHistorylist.clear();
                                SummaryLay.setVisibility(View.VISIBLE);
                                Summarylist.setVisibility(View.GONE);
                                nodataTxt.setText("" + jobj.getString("message"));
                                nodataTxt.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ShowToast(TripHistoryAct.this, jobj.getString("message"));
                            SummaryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_summary, 0, 0);
                            TodayBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_today_focus, 0, 0);
                            MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month, 0, 0);
                            SummaryBtn.setTextColor(getResources().getColor(R.color.block));
                            TodayBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
                            MonthBtn.setTextColor(getResources().getColor(R.color.block));
                            CalendarLay.setVisibility(View.VISIBLE);
                            SummaryLay.setVisibility(View.GONE);
                            Summarylist.setVisibility(View.GONE);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            } else {
                // On failure the result text is shown as a toast on the UI thread, and the lists
                // stay as they were.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        ShowToast(TripHistoryAct.this, result);
                    }
                });

            }
        }

    }

    private class GetBookinglist implements APIResult {

        /**
         * The String fields are scratch values overwritten for each matching booking before being
         * copied into that row's map.
         */
        JSONArray bookingary;
        String passengers_log_id = "";
        String pickup_location = "";
        String drop_location = "";
        String pickuptime = "";
        String travel_status = "";
        String passenger_name = "";
        String driver_id = "";
        String drivername = "";
        String message = "";
        String pickup_latitude = "";
        String pickup_longitude = "";
        String drop_latitude = "";
        String drop_longitude = "";
        String notes = "";

        public GetBookinglist(String url, JSONObject data) {
            new APIService_Volley_JSON(TripHistoryAct.this, this, data, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {

            try {
                if (isSuccess) {

                    // Both lists and the stored copy are cleared before parsing, then the raw
                    // response is saved under "Server_bookinglist" even if its status turns out
                    // not to be 1.
                    TaxiUtil.bookinglist.clear();
                    TaxiUtil.HSbookinglist.clear();
                    SessionSave.saveSession("Server_bookinglist", "", TripHistoryAct.this);

                    JSONObject jobj = new JSONObject(result);
                    SessionSave.saveSession("Server_bookinglist", result, TripHistoryAct.this);
                    if (jobj.getInt("status") == 1) {
                        JSONObject dataObj = jobj.getJSONObject("detail");
                        // bookings_type 1 (upcoming tab) keeps travel_status "9" or "3". Bookings
                        // with any other status are dropped.
                        if (bookings_type == 1) {

                            bookingary = dataObj.getJSONArray("pending_bookings");
                            for (int i = 0; i < bookingary.length(); i++) {
                                if (bookingary.getJSONObject(i).getString("travel_status").equals("9")
                                        || bookingary.getJSONObject(i).getString("travel_status").equals("3")) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    passengers_log_id = bookingary.getJSONObject(i).getString("passengers_log_id");
                                    pickup_location = bookingary.getJSONObject(i).getString("pickup_location");
                                    drop_location = bookingary.getJSONObject(i).getString("drop_location");
                                    pickuptime = bookingary.getJSONObject(i).getString("pickuptime");
                                    travel_status = bookingary.getJSONObject(i).getString("travel_status");
                                    passenger_name = bookingary.getJSONObject(i).getString("passenger_name");
                                    drivername = bookingary.getJSONObject(i).getString("drivername");
                                    driver_id = bookingary.getJSONObject(i).getString("driver_id");

                                    pickup_latitude = bookingary.getJSONObject(i).getString("pickup_latitude");
                                    pickup_longitude = bookingary.getJSONObject(i).getString("pickup_longitude");

                                    drop_latitude = bookingary.getJSONObject(i).getString("drop_latitude");
                                    drop_longitude = bookingary.getJSONObject(i).getString("drop_longitude");
                                    notes = bookingary.getJSONObject(i).getString("notes_driver");

                                    map.put("passengers_log_id", passengers_log_id);
                                    map.put("pickup_location", pickup_location);
                                    map.put("drop_location", drop_location);
                                    map.put("pickuptime", pickuptime);
                                    map.put("travel_status", travel_status);
                                    map.put("passenger_name", passenger_name);
                                    map.put("driver_id", driver_id);
                                    map.put("drivername", drivername);
                                    map.put("bookings_type", "" + bookings_type);

                                    map.put("pickup_latitude", pickup_latitude);
                                    map.put("pickup_longitude", pickup_longitude);

                                    map.put("drop_latitude", drop_latitude);
                                    map.put("drop_longitude", drop_longitude);
                                    map.put("notes", notes);
                                    map.put("service_name", bookingary.getJSONObject(i).getString("service_name"));
                                    map.put("service_type", bookingary.getJSONObject(i).getString("service_type"));
                                    map.put("taxi_model", bookingary.getJSONObject(i).getString("taxi_model"));
                                    if (bookingary.getJSONObject(i).has("delivery_count")) {
                                        map.put("delivery_count",
                                                "" + bookingary.getJSONObject(i).getString("delivery_count"));
                                    }

                                    TaxiUtil.bookinglist.add(map);
                                }
                            }
                        } else if (bookings_type == 0) {

                            bookingary = dataObj.getJSONArray("pending_bookings");
                            for (int i = 0; i < bookingary.length(); i++) {
                                if (bookingary.getJSONObject(i).getString("travel_status").equals("2")
                                        || bookingary.getJSONObject(i).getString("travel_status").equals("5")) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    passengers_log_id = bookingary.getJSONObject(i).getString("passengers_log_id");
                                    pickup_location = bookingary.getJSONObject(i).getString("pickup_location");
                                    drop_location = bookingary.getJSONObject(i).getString("drop_location");
                                    pickuptime = bookingary.getJSONObject(i).getString("pickuptime");
                                    travel_status = bookingary.getJSONObject(i).getString("travel_status");
                                    passenger_name = bookingary.getJSONObject(i).getString("passenger_name");
                                    drivername = bookingary.getJSONObject(i).getString("drivername");
                                    driver_id = bookingary.getJSONObject(i).getString("driver_id");

                                    pickup_latitude = bookingary.getJSONObject(i).getString("pickup_latitude");
                                    pickup_longitude = bookingary.getJSONObject(i).getString("pickup_longitude");

                                    drop_latitude = bookingary.getJSONObject(i).getString("drop_latitude");
                                    drop_longitude = bookingary.getJSONObject(i).getString("drop_longitude");
                                    notes = bookingary.getJSONObject(i).getString("notes_driver");

                                    map.put("passengers_log_id", passengers_log_id);
                                    map.put("pickup_location", pickup_location);
                                    map.put("drop_location", drop_location);
                                    map.put("pickuptime", pickuptime);
                                    map.put("travel_status", travel_status);
                                    map.put("passenger_name", passenger_name);
                                    map.put("driver_id", driver_id);
                                    map.put("drivername", drivername);
                                    map.put("bookings_type", "" + bookings_type);

                                    map.put("pickup_latitude", pickup_latitude);
                                    map.put("pickup_longitude", pickup_longitude);

                                    map.put("drop_latitude", drop_latitude);
                                    map.put("drop_longitude", drop_longitude);
                                    map.put("notes", notes);
                                    map.put("service_name", bookingary.getJSONObject(i).getString("service_name"));
                                    map.put("service_type", bookingary.getJSONObject(i).getString("service_type"));
                                    map.put("taxi_model", bookingary.getJSONObject(i).getString("taxi_model"));
                                    if (bookingary.getJSONObject(i).has("delivery_count")) {
                                        map.put("delivery_count",
                                                "" + bookingary.getJSONObject(i).getString("delivery_count"));
                                    }
                                    TaxiUtil.bookinglist.add(map);
                                }
                            }
                        }

                        // The HashSet drops maps with identical keys and values, so HSbookinglist
                        // gets each distinct booking once, in no set order. bookinglist itself
                        // keeps any duplicates.
                        final HashSet<HashMap<String, String>> hs = new HashSet<HashMap<String, String>>();
                        hs.addAll(TaxiUtil.bookinglist);
                        TaxiUtil.HSbookinglist.addAll(hs);
                    } else {
                        // The server message is stored in the field but not shown; the empty list
                        // below shows on_nodataTxt instead.
                        message = jobj.getString("message");
                    }

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast(TripHistoryAct.this, result);

                        }
                    });

                }
            } catch (Exception e) {

            }
            // Runs on every outcome. When the request failed, bookinglist was not cleared, so rows
            // from the previous load are shown again.
            if (TaxiUtil.bookinglist.size() > 0) {
                BookingAdapter adapter = new BookingAdapter(TripHistoryAct.this);
                bookinglist.setAdapter(adapter);
                bookinglist.setVisibility(View.VISIBLE);
                on_nodataTxt.setVisibility(View.GONE);
            } else {
                bookinglist.setVisibility(View.GONE);
                on_nodataTxt.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Converts dd-MM-yyyy text to yyyy-MM-dd, e.g. "05-07-<year>" becomes "<year>-07-05". It
     * returns null if parsing fails. Both formats use the default locale, and SimpleDateFormat is
     * lenient by default, so an out-of-range day rolls into the next month instead of failing.
     */
    public String parseDateToddMMyyyy(String time) {
        String outputPattern = "yyyy-MM-dd";
        String inputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void DateClick(String date, String status) {

        String formattedDate = parseDateToddMMyyyy(date);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDated = df.format(c.getTime());

        // The picked date gets "-" replaced by "/" and a midnight time to match the "dd/MM/yyyy
        // HH:mm:ss" text built for now. A positive difference is treated as a date after today.
        long diffday = DifferenceBetweenTwoTimes.getDifferenceinDays(date.replace("-", "/") + " 0:0:0", formattedDated);

        if (diffday > 0) {
            alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                    "" + getResources().getString(R.string.date_greater_current_date),
                    "" + getResources().getString(R.string.ok), "");
        } else {
            // Both mode flags are cleared before sending because neither request path here sets
            // misMonthwise in time otherwise; the day callback then replaces the list and hides
            // headerMonth.
            isMonthwise = false;
            misMonthwise = false;
            currentPage = 1;
            if (tab_type == TAB_TYPE.CANCEL) {
                // The cancel path sends the yyyy-MM-dd date with monthLimit rows and no online
                // check. The other path asks for 15 rows and sends the date without language
                // conversion.
                ApiVolleyService.getInstance().getPassengerCancelBookingByDate(SessionSave.getSession("Lang", TripHistoryAct.this), SessionSave.getSession("Id", this), 0, monthLimit, formattedDate, SessionSave.getSession("SERVICE_TYPE", this), currentPage, result);
            } else {
                try {
                    JSONObject j = new JSONObject();
                    j.put("passenger_id", SessionSave.getSession("Id", TripHistoryAct.this));
                    j.put("start", "0");
                    j.put("limit", "15");
                    j.put("date", formattedDate);
                    j.put("device_type", "2");
                    j.put("service_type", SessionSave.getSession("SERVICE_TYPE", TripHistoryAct.this));
                    String url = "type=completed_journey_datewise";
                    if(TaxiUtil.isOnline(TripHistoryAct.this)) {
                        new getMonthHistory(url, j, isMonthwise);
                    }else{
                        alert_view(TripHistoryAct.this, "" + getResources().getString(R.string.message),
                                "" + getResources().getString(R.string.check_internet_connection),
                                "" + getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The ongoing and upcoming tabs hide the calendar and results, show on_up_layout, set
     * bookings_type and send the booking-list request. The past and cancel tabs show the calendar
     * and bottom bar with Month focused and send nothing until a date or month is chosen. In every
     * case the selected tab gets a white background and header_bgColor text, and the other three
     * get booking_unselect and block.
     */
    private void updateTabTitle(TAB_TYPE tab) {
        currentPage = 1;
        switch (tab) {
            case GOING:
                bottomlay.setVisibility(View.GONE);
                headerMonth.setVisibility(View.GONE);
                Summarylist.setVisibility(View.GONE);
                CalendarLay.setVisibility(View.GONE);

                on_up_layout.setVisibility(View.VISIBLE);
                bookings_type = 0;
                nodataTxt.setVisibility(View.GONE);

                txt_on_going.setBackgroundResource(R.color.white);
                txt_up_coming.setBackgroundResource(R.drawable.booking_unselect);
                txt_past_booking.setBackgroundResource(R.drawable.booking_unselect);

                txt_on_going.setTextColor(getResources().getColor(R.color.header_bgColor));
                txt_up_coming.setTextColor(getResources().getColor(R.color.block));
                txt_past_booking.setTextColor(getResources().getColor(R.color.block));

                tvCancelBooking.setTextColor(getResources().getColor(R.color.block));
                tvCancelBooking.setBackgroundResource(R.drawable.booking_unselect);
                issummary = false;
                tab_type = TAB_TYPE.GOING;
                apirequest();
                break;

            case WAITING:
                bottomlay.setVisibility(View.GONE);
                headerMonth.setVisibility(View.GONE);
                CalendarLay.setVisibility(View.GONE);
                Summarylist.setVisibility(View.GONE);
                on_up_layout.setVisibility(View.VISIBLE);
                bookings_type = 1;
                nodataTxt.setVisibility(View.GONE);

                txt_on_going.setBackgroundResource(R.drawable.booking_unselect);
                txt_past_booking.setBackgroundResource(R.drawable.booking_unselect);
                txt_up_coming.setBackgroundResource(R.color.white);

                txt_on_going.setTextColor(getResources().getColor(R.color.block));
                txt_up_coming.setTextColor(getResources().getColor(R.color.header_bgColor));
                txt_past_booking.setTextColor(getResources().getColor(R.color.block));
                tvCancelBooking.setTextColor(getResources().getColor(R.color.block));
                tvCancelBooking.setBackgroundResource(R.drawable.booking_unselect);

                issummary = false;
                tab_type = TAB_TYPE.WAITING;
                apirequest();

                break;

            case PASS:
                bottomlay.setVisibility(View.VISIBLE);
                headerMonth.setVisibility(View.VISIBLE);
                CalendarLay.setVisibility(View.VISIBLE);
                Summarylist.setVisibility(View.GONE);
                on_up_layout.setVisibility(View.GONE);

                txt_on_going.setBackgroundResource(R.drawable.booking_unselect);
                txt_up_coming.setBackgroundResource(R.drawable.booking_unselect);
                txt_past_booking.setBackgroundResource(R.color.white);

                txt_on_going.setTextColor(getResources().getColor(R.color.block));
                txt_up_coming.setTextColor(getResources().getColor(R.color.block));
                txt_past_booking.setTextColor(getResources().getColor(R.color.header_bgColor));
                tvCancelBooking.setTextColor(getResources().getColor(R.color.block));
                tvCancelBooking.setBackgroundResource(R.drawable.booking_unselect);

                // If a result list is open, message 1 brings the calendar back so the new tab
                // starts from it.
                if (SummaryLay.isShown()) {

                    mHandler.sendEmptyMessage(1);

                }

                SummaryBtn.setTextColor(getResources().getColor(R.color.block));
                MonthBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
                TodayBtn.setTextColor(getResources().getColor(R.color.block));

                SummaryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_summary, 0, 0);
                TodayBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_today, 0, 0);
                MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month_focus, 0, 0);

                tab_type = TAB_TYPE.PASS;
                issummary = true;
                break;

            case CANCEL:
                bottomlay.setVisibility(View.VISIBLE);
                headerMonth.setVisibility(View.VISIBLE);
                CalendarLay.setVisibility(View.VISIBLE);
                Summarylist.setVisibility(View.GONE);
                on_up_layout.setVisibility(View.GONE);

                txt_on_going.setBackgroundResource(R.drawable.booking_unselect);
                txt_past_booking.setBackgroundResource(R.drawable.booking_unselect);
                txt_up_coming.setBackgroundResource(R.drawable.booking_unselect);

                txt_on_going.setTextColor(getResources().getColor(R.color.block));
                txt_up_coming.setTextColor(getResources().getColor(R.color.block));
                txt_past_booking.setTextColor(getResources().getColor(R.color.block));
                tvCancelBooking.setTextColor(getResources().getColor(R.color.header_bgColor));
                tvCancelBooking.setBackgroundResource(R.color.white);

                if (SummaryLay.isShown()) {
                    mHandler.sendEmptyMessage(1);
                }

                SummaryBtn.setTextColor(getResources().getColor(R.color.block));
                MonthBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
                TodayBtn.setTextColor(getResources().getColor(R.color.block));

                SummaryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_summary, 0, 0);
                TodayBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_today, 0, 0);
                MonthBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_month_focus, 0, 0);

                issummary = true;
                tab_type = TAB_TYPE.CANCEL;
                break;
        }

    }

    /**
     * Tab values as the click listeners use them: GOING for txt_on_going, WAITING for
     * txt_up_coming, PASS for txt_past_booking and CANCEL for tvCancelBooking.
     */
    private enum TAB_TYPE {
        WAITING, GOING, PASS, CANCEL;
    }

}
