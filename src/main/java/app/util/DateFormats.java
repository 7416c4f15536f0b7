/*
 * Formats epoch milliseconds with shared SimpleDateFormat instances in the China locale: a full
 * date-time pattern, a year-month pattern with Chinese labels, and a day pattern kept in
 * TimeUtils. The DateFormatter methods all read the static format getters. formatTimestamp and
 * formatTime return exactly what formatDateTime returns.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormats {

    public final static DateFormatter companion = new DateFormatter();
    /**
     * Both names refer to the same object.
     */
    public final static DateFormatter Companion = companion;

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String format(long date) {
        return companion.formatDateTime(date);
    }

    /** Epoch milliseconds as the day ("yyyy-MM-dd"), the header that groups list items. */
    public static String formatDate(long date) {
        return TimeUtils.dateFormat.format(new Date(date));
    }
    /**
     * Static fields initialize in textual order, so companion exists before this format does. This
     * is harmless because constructing DateFormatter never reads the formats.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static final SimpleDateFormat getDateTimeFormat() {
        return dateTimeFormat;
    }

    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy 年 MM 月", Locale.CHINA);

    public static final SimpleDateFormat getMonthFormat() {
        return monthFormat;
    }

    public static final class DateFormatter {

        public final String formatMonth(long date) {
            String text = DateFormats.getMonthFormat().format(new Date(date));
            return text;
        }

        public final String formatDateTime(long date) {
            String text = DateFormats.getDateTimeFormat().format(new Date(date));
            return text;
        }

        public final String formatTimestamp(long date) {
            return formatDateTime(date);
        }

        public final String formatTime(long date) {
            return formatDateTime(date);
        }
    }

}
