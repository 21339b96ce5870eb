/*
 * Formats and parses timestamps in one fixed pattern with a China locale, and measures the hours
 * between two such timestamps. Every call builds its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the ad module stores them ("yyyy-MM-dd HH:mm:ss").
 */
public class DateUtil {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(long millis) {
        // The formatter uses the device's default time zone, so the same millis give different
        // text on devices set to different zones.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /** Now, in the stored form. */
    public static String today() {
        return formatDate(System.currentTimeMillis());
    }

    /** Hours from start to end as a decimal number; "0" if either can't be read. */
    public static String hoursBetween(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
            // Two stamps 90 minutes apart give 5400000 ms, and 5400000 / 3600000 gives "1.5". An
            // end earlier than the start gives a negative value.
            long diff = format.parse(end).getTime() - format.parse(start).getTime();
            return String.valueOf(diff / 3600000d);
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }
}
