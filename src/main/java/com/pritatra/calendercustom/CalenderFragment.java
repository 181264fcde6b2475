/*
 * Builds the day grid for one month of a custom calendar and lets the user step month by month
 * within a fixed range. Its results live in static fields: intializeData fills DATE_TEXT,
 * Date_color, startingDate and maxdate, and CustomListView takes these in its own intializeData,
 * which this class calls after each rebuild. Setup runs intializedata first, which sets the range
 * from SCROLLING_TYPE and creates the highlight arrays, before singleSelected writes today into
 * them; only then is the adapter created. prev and next move iMonth and iYear and rebuild, or undo
 * the move when it leaves the range.
 */
package com.pritatra.calendercustom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.util.FontHelper;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalenderFragment extends Fragment implements DataChanged {

    public static Integer[] Date_color;
    public static String[] DATE_TEXT;
    /**
     * Weekday of the first of the shown month, 0 for Sunday to 6 for Saturday, which is also the
     * number of leading cells taken from the previous month.
     */
    public static int startingDate = 0;
    private static int iYear = 1999;
    private static int iMonth = 1;
    public static int space_in_date = 0;
    private static String END_MONTH;
    private static String END_YEAR;
    public static String StartDate = "2/2/2000";
    public static String EndDate = "29/9/2016";
    public static String SCROLLING_TYPE_FORWORD = "0";
    public static String SCROLLING_TYPE_BACKWARD = "1";
    public static String SCROLLING_TYPE_BOTH = "2";
    /**
     * Read by intializedata when the view is created, so a host must set it before the fragment's
     * view exists; being static, it holds for every later instance too.
     */
    public static String SCROLLING_TYPE = SCROLLING_TYPE_FORWORD;
    /**
     * One-element arrays: index 0 holds the date drawn black (set by singleSelected) and the date
     * drawn blue (set by multiSelected). They are created in intializeData only while null.
     */
    public static String[] SINGLE_HIGHLIGHT_DATE;
    public static String[] MULTI_HIGHLIGHTED_DATES;
    public static int maxdate;
    private static TextView calendertitle;
    private static String START_MONTH;
    private static String START_YEAR;
    public GridView calenderGrid;
    ViewPager pager;
    int monthCount;
    ImageView prev, next;
    String checkuserr;
    private CustomListView calenderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.calender_grid, container, false);
        intializeLayout(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void intializeLayout(View v) {
        LinearLayout calhead;
        calenderGrid = (GridView) v.findViewById(R.id.calendergrid);
        // Must run before singleSelected further down, since it is what creates
        // SINGLE_HIGHLIGHT_DATE through intializeData.
        intializedata();
        prev = (ImageView) v.findViewById(R.id.prev);
        next = (ImageView) v.findViewById(R.id.next);
        calendertitle = (TextView) v.findViewById(R.id.calendertitle);
        calendertitle.setText(new DateFormatSymbols().getMonths()[iMonth - 1] + "-"
                + String.valueOf(iYear));
        calhead = (LinearLayout) v.findViewById(R.id.calhead);
        RelativeLayout calmain = (RelativeLayout) v.findViewById(R.id.cal_main);
        FontHelper.applyFont(getActivity(), calmain);
        FontHelper.applyBold(getActivity(), calhead);

        prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPreviousCliked();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(calendar.getTime());
        // Highlights today; calenderAdapter is still null here, so this rebuild only fills the
        // static arrays, which the adapter created next then takes.
        singleSelected(formattedDate);

        calenderAdapter = new CustomListView(getActivity(), iMonth, iYear, this);
        calenderGrid.setAdapter(calenderAdapter);

    }

    /**
     * Moves one month ahead, wrapping December to January of the next year, and keeps the move
     * only if it stays on or before END_MONTH of END_YEAR. With EndDate "1/1/5000", December 4999
     * steps to January 5000, which passes; the next click gives February 5000, which fails, so the
     * old month and year are put back and nothing is redrawn.
     */
    protected void onNextClicked() {
        boolean isExcecuted = false;
        int tempmonth = iMonth, tempyear = iYear;
        if (iMonth < 12) {
            iMonth = iMonth + 1;
        } else if (iMonth == 12) {
            iYear = iYear + 1;
            iMonth = 1;
        }

        if (iYear <= Integer.parseInt(END_YEAR)) {
            if (iYear == Integer.parseInt(END_YEAR)) {
                if (iMonth <= Integer.parseInt(END_MONTH)) {
                    isExcecuted = true;
                    calendertitle.setText(new DateFormatSymbols().getMonths()[iMonth - 1] + "-"
                            + String.valueOf(iYear));
                    intializeData(iMonth, iYear);
                }
            } else {
                isExcecuted = true;
                calendertitle.setText(new DateFormatSymbols().getMonths()[iMonth - 1] + "-"
                        + String.valueOf(iYear));
                intializeData(iMonth, iYear);
            }
        }

        if (!isExcecuted) {
            iMonth = tempmonth;
            iYear = tempyear;
        }

    }

    /**
     * Mirror of onNextClicked against START_MONTH and START_YEAR; in the forward mode these are
     * today's month and year, so the user cannot step before the current month.
     */
    protected void onPreviousCliked() {
        boolean isExcecuted = false;
        int tempmonth = iMonth, tempyear = iYear;
        if (iMonth > 1) {
            iMonth = iMonth - 1;
        } else if (iMonth == 1) {
            iYear = iYear - 1;
            iMonth = 12;
        }

        if (iYear >= Integer.parseInt(START_YEAR)) {
            if (iYear == Integer.parseInt(START_YEAR)) {
                if (iMonth >= Integer.parseInt(START_MONTH)) {
                    calendertitle.setText(new DateFormatSymbols().getMonths()[iMonth - 1] + "-"
                            + String.valueOf(iYear));
                    intializeData(iMonth, iYear);

                    isExcecuted = true;

                }
            } else {
                calendertitle.setText(new DateFormatSymbols().getMonths()[iMonth - 1] + "-"
                        + String.valueOf(iYear));
                intializeData(iMonth, iYear);

                isExcecuted = true;

            }

        }

        if (!isExcecuted) {
            iMonth = tempmonth;
            iYear = tempyear;
        }

    }

    private void intializedata() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(calendar.getTime());

        // Forward runs from today to January 5000, backward from January 2000 to today, both from
        // January 2000 to January 5000; any other value leaves StartDate and EndDate as they were.
        if (SCROLLING_TYPE.equals(SCROLLING_TYPE_FORWORD)) {
            StartDate = formattedDate;
            EndDate = "1/1/5000";
        } else if (SCROLLING_TYPE.equals(SCROLLING_TYPE_BACKWARD)) {
            StartDate = "1/1/2000";
            EndDate = formattedDate;
        } else if (SCROLLING_TYPE.equals(SCROLLING_TYPE_BOTH)) {
            StartDate = "1/1/2000";
            EndDate = "1/1/5000";
        }
        datedetails(StartDate, EndDate);
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH) + 1;
        intializeData(iMonth, iYear);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Keeps only the month and year parts of each "d/M/yyyy" string, as text: for "1/1/5000"
     * END_MONTH is "1" and END_YEAR "5000". Navigation compares only months and years.
     */
    private void datedetails(String StartDate, String EndDate) {
        String starta[] = StartDate.split("/");
        String enda[] = EndDate.split("/");

        START_MONTH = starta[1];
        START_YEAR = starta[2];
        END_MONTH = enda[1];
        END_YEAR = enda[2];
    }

    /**
     * Number of days in a 1-based month, e.g. 29 for month 2 of a leap year; GregorianCalendar
     * takes the month counted from 0.
     */
    static int maxdatec(int imonth, int iyear) {
        int iDay = 1;
        int daysInMonth = new GregorianCalendar(iyear, imonth - 1, iDay)
                .getActualMaximum(Calendar.DAY_OF_MONTH);

        return daysInMonth;
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this returns 0 to 6, the count of
     * cells before day 1.
     */
    static int startingDatec(int imonth, int iyear) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, imonth - 1);
        cal.set(Calendar.YEAR, iyear);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    public void intializeData(int inextMonth, int inextYear) {
        int PrevMonthMaxDate;
        int nextMonthDate = 1;
        if (inextMonth == 1) {
            PrevMonthMaxDate = maxdatec(12, inextYear - 1);
        } else {
            PrevMonthMaxDate = maxdatec(inextMonth - 1, inextYear);
        }
        iMonth = inextMonth;
        iYear = inextYear;

        startingDate = startingDatec(iMonth, iYear);
        maxdate = maxdatec(iMonth, iYear);

        if (SINGLE_HIGHLIGHT_DATE == null) {
            SINGLE_HIGHLIGHT_DATE = new String[1];
            SINGLE_HIGHLIGHT_DATE[0] = "13/02/1999";

            MULTI_HIGHLIGHTED_DATES = new String[1];
            MULTI_HIGHLIGHTED_DATES[0] = "19/02/1999";
        }

        // Round the cell count up to whole weeks
        int countt = maxdate + startingDate;
        if (countt % 7 != 0) {
            countt = countt + (7 - (countt % 7));
        }

        // Example: a 30-day month starting on Wednesday gives startingDate 3, so 33 cells rounded
        // up to 35, and space_in_date 2, putting day d at index d + 2.
        space_in_date = startingDate - 1;

        Date_color = new Integer[countt];
        DATE_TEXT = new String[countt];
        for (int i = 0; i < countt; i++) {

            // Leading cells count up to the previous month's last day: with startingDate 3 and a
            // 31-day previous month they read 29, 30, 31.
            if (i < startingDate) {
                DATE_TEXT[i] = String.valueOf(PrevMonthMaxDate - startingDate
                        + i + 1);
                Date_color[i] = Color.parseColor("#c3c3c3");

            } else if (i <= maxdate + space_in_date) {
                int fordate = i - space_in_date;
                DATE_TEXT[i] = String.valueOf(fordate);

            } else {
                // Trailing cells restart at 1; in the example, indices 33 and 34 read 1 and 2. The
                // grey c3c3c3 here and in the leading cells is the value CustomListView uses to
                // tell days outside the month.
                DATE_TEXT[i] = String.valueOf(nextMonthDate);
                nextMonthDate++;
                Date_color[i] = Color.parseColor("#c3c3c3");
            }

        }
        Calendar today = Calendar.getInstance();
        String currentdate = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);

        for (int i = 0; i < maxdate; i++) {
            String comparee = String.valueOf(i + 1) + "/"
                    + String.valueOf(iMonth) + "/" + String.valueOf(iYear);
            // Colour order for each day of the month: black when it equals the single highlight,
            // else blue when it equals the multi highlight, else white; a day matching both ends
            // blue, and grey e0e0e0 overrides all of these when DifferenceBetweenTwoTimes gives a
            // positive day count from that day to today.
            if (isAvailable(comparee)) {
                Date_color[space_in_date + i + 1] = Color.BLACK;
            } else if (isBooked(comparee)) {
                Date_color[space_in_date + i + 1] = Color.parseColor("#3a7cec");
            } else {
                Date_color[space_in_date + i + 1] = Color.parseColor("#ffffff");
            }

            if (isAvailable(comparee) && isBooked(comparee)) {

                Date_color[space_in_date + i + 1] = Color.parseColor("#3a7cec");
            }

            if (DifferenceBetweenTwoTimes.getDifferenceinDays(comparee + " 00:00:00", currentdate + " 00:00:00") > 0) {

                Date_color[space_in_date + i + 1] = Color.parseColor("#e0e0e0");
            }

        }

        // Null during the first build in intializeLayout; afterwards each rebuild pushes the new
        // arrays into the adapter, which redraws the grid.
        if (calenderAdapter != null) {

            calenderAdapter.intializeData(iMonth, iYear);
        }
    }

    /**
     * Compares dates after normalising both sides: each "/0" loses its zero, and a one-digit day
     * gets a leading zero. Example: "01/01/yyyy" from singleSelected becomes "01/1/yyyy", and
     * comparee "1/1/yyyy" also becomes "01/1/yyyy", so they match. Stored entries are rewritten in
     * place.
     */
    private boolean isAvailable(String date) {
        boolean conditionmatched = false;
        for (int i = 0; i < SINGLE_HIGHLIGHT_DATE.length; i++) {
            if (SINGLE_HIGHLIGHT_DATE[i].contains("/0")) {
                SINGLE_HIGHLIGHT_DATE[i] = SINGLE_HIGHLIGHT_DATE[i].replaceAll("/0", "/");
            }
            if (date.contains("/0")) {
                date = date.replaceAll("/0", "/");
            }

            if (SINGLE_HIGHLIGHT_DATE[i].charAt(1) == '/') {
                SINGLE_HIGHLIGHT_DATE[i] = "0" + SINGLE_HIGHLIGHT_DATE[i];
            }
            if (date.charAt(1) == '/') {
                date = "0" + date;
            }
            if (SINGLE_HIGHLIGHT_DATE[i].equals(date)) {
                conditionmatched = true;
                i = SINGLE_HIGHLIGHT_DATE.length;
            }

        }
        return conditionmatched;

    }

    /**
     * Like isAvailable, but only strips the "/0" zeros, without padding the day; multiSelected
     * receives "d/M/yyyy" strings, which already have comparee's form.
     */
    private boolean isBooked(String date) {
        boolean conditionmatched = false;

        for (int i = 0; i < MULTI_HIGHLIGHTED_DATES.length; i++) {
            if (MULTI_HIGHLIGHTED_DATES[i].contains("/0")) {
                MULTI_HIGHLIGHTED_DATES[i] = MULTI_HIGHLIGHTED_DATES[i]
                        .replaceAll("/0", "/");
            }
            if (date.contains("/0")) {
                date = date.replaceAll("/0", "/");
            }

            if (MULTI_HIGHLIGHTED_DATES[i].equals(date)) {
                conditionmatched = true;
                i = MULTI_HIGHLIGHTED_DATES.length;
            }

        }
        return conditionmatched;
    }

    @Override
    public void singleSelected(String Date) {
        // Replaces the one highlighted date and rebuilds the shown month with it; the array must
        // already exist, which intializedata ensures.
        SINGLE_HIGHLIGHT_DATE[0] = Date;
        intializeData(iMonth, iYear);

    }

    @Override
    public void multiSelected(String DaysToBeHighlighted) {
        // Called by CustomListView on each cell click with a "d/M/yyyy" date; replaces the one
        // marked date and rebuilds.
        MULTI_HIGHLIGHTED_DATES[0] = DaysToBeHighlighted;
        intializeData(iMonth, iYear);
    }

}
