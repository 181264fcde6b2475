/*
 * Static helpers shared by the screens: week-day lists and counts, date parsing and reformatting,
 * reverse geocoding, MD5 hex digests, money formatting, phone calls and reading the device
 * calendar. Week days share one id scheme through weekDayId, so createWeekDay and
 * calculatorTotalWorkDay agree on the ids they produce and test. The three time helpers route
 * through parseStringToDate, and formatTime turns its null into "". readCalendarEvent fills
 * startDates as a side effect, so the titles it returns and startDates line up by index only until
 * the next call.
 */
package com.pritatra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.pritatra.data.WeekDayModel;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utility {

    /**
     * Start days ("yyyy-MM-dd") of the events last read by readCalendarEvent.
     */
    public static List<String> startDates = new ArrayList<String>();

    /**
     * Seven days, Monday first. Ids follow Calendar (Monday 2 .. Saturday 7), with Sunday as
     * Constants.SUNDAY (8).
     */
    public static ArrayList<WeekDayModel> createWeekDay(Context context) {
        // getLocales needs API level 24 or later. The configuration's first locale supplies the
        // day names.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // getShortWeekdays is indexed by the Calendar constants, with index 0 unused, so
        // names[day] works directly with Calendar.MONDAY and the rest.
        String[] names = new DateFormatSymbols(locale).getShortWeekdays();
        int[] days = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY };
        ArrayList<WeekDayModel> list = new ArrayList<WeekDayModel>();
        for (int day : days) {
            WeekDayModel model = new WeekDayModel();
            model.weekDayId = weekDayId(day);
            model.weekDayName = names[day];
            list.add(model);
        }
        return list;
    }

    private static int weekDayId(int calendarDay) {
        // Only Sunday is remapped. Monday to Saturday keep Calendar's values 2 to 7.
        return calendarDay == Calendar.SUNDAY ? Constants.SUNDAY : calendarDay;
    }

    /**
     * The device geocoder's address lines for a point, joined with ", "; "" when it has none.
     */
    public static String getAddressFromGeoApi(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one result. Geocoder throws IOException when the lookup fails and
            // IllegalArgumentException for an out-of-range latitude or longitude, and both are
            // caught below.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder builder = new StringBuilder();
            // With a maximum index of -1, no line is added and the result is "".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(address.getAddressLine(i));
            }
            return builder.toString();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Null when the text is null or does not match the pattern.
     */
    public static Date parseStringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // parse reads from the start of the text and ignores anything after the part that
            // matched the pattern.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Counts the days from start to end, both included, whose week day id is in weekDayIds.
     */
    public static int calculatorTotalWorkDay(Date start, Date end, ArrayList<String> weekDayIds) {
        if (start == null || end == null || weekDayIds == null) {
            return 0;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        // Truncating the start to midnight lets the end day count even when end falls earlier in
        // its day than start's time. For example, start Monday 15:00 and end Wednesday 09:00 visit
        // Monday, Tuesday and Wednesday.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int count = 0;
        // Steps one day at a time until midnight passes end. An end before start gives 0.
        while (!day.getTime().after(end)) {
            // Ids are compared as strings, so weekDayIds must hold values such as "2" for Monday.
            if (weekDayIds.contains(String.valueOf(weekDayId(day.get(Calendar.DAY_OF_WEEK))))) {
                count++;
            }
            day.add(Calendar.DATE, 1);
        }
        return count;
    }

    /**
     * Whitespace-only text also counts as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String convertMd5(String text) {
        try {
            // Each byte is masked to 0..255 and printed as two lowercase hex digits, so the result
            // is always 32 characters. A null text throws.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String convertDateFormat(String pattern, Date date) {
        // Locale.US keeps digits and any month or day names in English whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getDayFromTime(String time, String pattern) {
        // Uses the device locale, unlike the two methods below, which take a language code.
        return formatTime(Locale.getDefault(), time, pattern, "dd");
    }

    public static String getMonthFromTime(String lang, String time, String pattern) {
        return formatTime(localeOf(lang), time, pattern, Constants.SIMPLE_MONTH_FORMAT);
    }

    public static String getDayOfWeekFromTime(String lang, String time, String pattern) {
        return formatTime(localeOf(lang), time, pattern, Constants.SIMPLE_DAY_OF_WEEK_FORMAT);
    }

    private static Locale localeOf(String lang) {
        // A null or empty language falls back to the device locale. Otherwise a code such as "vi"
        // gives that language's month and day names.
        return TextUtils.isEmpty(lang) ? Locale.getDefault() : new Locale(lang);
    }

    private static String formatTime(Locale locale, String time, String pattern, String outPattern) {
        Date date = parseStringToDate(time, pattern);
        // A null or unparseable time yields "" instead of an exception.
        return date == null ? "" : new SimpleDateFormat(outPattern, locale).format(date);
    }

    /**
     * Calls the number; without the call permission the dialer opens with it instead.
     */
    public static void startCall(Context context, String phone) {
        // trim removes spaces around the number. A null phone throws before any intent is built.
        Uri uri = Uri.parse("tel:" + phone.trim());
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            // The dial intent copies the call intent's flags, so the new-task flag carries over.
            context.startActivity(new Intent(Intent.ACTION_DIAL, uri).setFlags(intent.getFlags()));
        }
    }

    /**
     * 1500000 becomes "1,500,000" and 45500.75 "45,500.75".
     */
    public static String convertToMoneyFormat(double amount) {
        // Uses US grouping and a dot, and keeps at most three fraction digits rounded half-even,
        // so 1.23456 gives "1.235".
        return NumberFormat.getNumberInstance(Locale.US).format(amount);
    }

    /**
     * Titles of the device calendar's events; their start days go to startDates. Without calendar
     * access both stay empty.
     */
    public static ArrayList<String> readCalendarEvent(Context context) {
        ArrayList<String> names = new ArrayList<String>();
        // Cleared first, so a failed read leaves it empty instead of holding the previous call's
        // days.
        startDates.clear();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART },
                    null, null, CalendarContract.Events.DTSTART);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
                // DTSTART holds epoch milliseconds, and the day is formatted in the device's time
                // zone.
                startDates.add(format.format(new Date(cursor.getLong(1))));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop ends normally or an exception leaves it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }
}
