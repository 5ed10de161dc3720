package app.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static long parseToMillis(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
    }

    public static long toMillis(String pattern, String time) throws ParseException {
        return parseToMillis(time, pattern);
    }

    /**
     * Rewrites a time from one pattern to another. A time that does not parse is returned as given.
     */
    public static String convert(String fromPattern, String toPattern, String time) {
        try {
            return format(parseToMillis(time, fromPattern), toPattern);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * The ranking covers the current day: start and end are both today as "yyyy-MM-dd".
     */
    public static String getStartDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static String getEndDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }
}
