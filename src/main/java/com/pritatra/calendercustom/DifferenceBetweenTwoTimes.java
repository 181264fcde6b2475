package com.pritatra.calendercustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Whole calendar days between two "d/M/yyyy H:m:s" times ("-" is read as "/"). The time of day is
 * ignored, so tomorrow is 1 day after now whatever the hour.
 */
public class DifferenceBetweenTwoTimes {

    /** Days from second to first: positive when first is the later day, 0 if either fails to parse. */
    public static int getDifferenceinDays(String first, String second) {
        try {
            long a = dayStart(first);
            long b = dayStart(second);
            return (int) Math.round((a - b) / (24d * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static long dayStart(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy H:m:s", Locale.US);
        Date date = format.parse(time.trim().replace("-", "/"));
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
