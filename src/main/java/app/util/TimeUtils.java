/*
 * Formats second counts and epoch seconds into Chinese status strings, short date stamps and
 * clock-style durations, using two shared formatters.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {


    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The newline puts the month-day above the hour-minute, for two-line display.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd\nHH:mm");


    /**
     * Takes elapsed seconds and picks the largest unit below the next threshold, always rounding
     * down. For example, 7200 gives "2小时前在线" and 864000 (10 days) gives "1周前在线". At 30 days or
     * more it prints the absolute date, counted back from now.
     */
    public static String formatLastOnline(long lastOnlineSecond) {
        if (lastOnlineSecond < 60) {
            return "刚刚在线";
        } else if (lastOnlineSecond < 3600) {
            return lastOnlineSecond / 60 + "分钟前在线";
        } else if (lastOnlineSecond < 3600 * 24) {
            return lastOnlineSecond / 3600 + "小时前在线";
        } else if (lastOnlineSecond < 3600 * 24 * 7) {
            return lastOnlineSecond / (3600 * 24) + "天前在线";
        } else if (lastOnlineSecond < 3600 * 24 * 30) {
            return lastOnlineSecond / (3600 * 24 * 7) + "周前在线";
        } else {
            return dateFormat.format(new Date(System.currentTimeMillis() - lastOnlineSecond * 1000)) + " 在线";
        }
    }

    public static String formatDateTime(int dateSecond) {
        // Multiplies by 1000L so the millisecond value is computed as a long, not an overflowing
        // int.
        return dateTimeFormat.format(new Date(dateSecond * 1000L));
    }

    /**
     * The hour part appears only when nonzero, and minutes and seconds are always two digits. For
     * example, 3725 gives "01:02:05" and 125 gives "02:05".
     */
    public static String formatDuration(int second) {
        int hour = second / 60 / 60;
        int minute = (second % (60 * 60)) / 60;
        int sec = second - hour * 60 * 60 - minute * 60;
        return (hour > 0 ? (hour < 10 ? "0" + hour : hour) + ":" : "") + (minute < 10 ? "0" + minute : minute) + ":" + (sec < 10 ? "0" + sec : sec);
    }

}
