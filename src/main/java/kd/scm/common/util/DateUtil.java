/*
 * Date helpers built on SimpleDateFormat and Calendar, both in the JVM's default time zone and
 * locale. Each call makes its own formatter because a SimpleDateFormat is not thread-safe to
 * share.
 */
package kd.scm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String date2str(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date string2date(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            // Parse failures become an unchecked IllegalArgumentException carrying the rejected
            // text.
            throw new IllegalArgumentException(text, e);
        }
    }

    public static Date addYear(Date date, int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add clamps the day, so a leap day plus one year lands on the last day of
        // February.
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    /**
     * The last second of the date's day, 23:59:59.
     */
    public static Date formatEndDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
