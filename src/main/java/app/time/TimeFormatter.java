/*
 * Turns Unix timestamps in seconds into Chinese relative-time labels. dayOffset finds how many
 * calendar days the time lies from now. formatRelativeTime uses that offset to choose minutes or
 * hours ago, yesterday, or a full month-day form.
 */
package app.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeFormatter {

    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("H点mm分");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("M月dd日 H点mm分");

    /**
     * 获取日期偏移（单位：天），参数为秒级时间戳
     * 负数为已经过去的日期，0为当天，正数为未来的日期；早于今年时返回100
     */
    public static int dayOffset(int ts) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        Calendar t = Calendar.getInstance();
        try {
            t.setTime(new Date((long) ts * (long) (1000)));
            // In the same year, the result is the difference of day-of-year values, e.g. day 40
            // against today's day 42 gives -2.
            if (t.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                return t.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
            } else if (t.get(Calendar.YEAR) > now.get(Calendar.YEAR)) {
                // In a later year, the seconds ahead are divided into days and rounded up, e.g.
                // 90000 s is about 1.04 days, giving 2.
                long tsDiff = ts - System.currentTimeMillis() / 1000;
                return (int) Math.ceil((tsDiff / 60f) / 60f / 24f);
            } else {
                // 跨年了
                return 100;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 100;
        }
    }

    /**
     * 把秒级时间戳转换为"刚刚"、"x分钟前"、"x小时前"、"昨天H点mm分"或"M月dd日 H点mm分"
     */
    public static String formatRelativeTime(int ts) {
        switch (dayOffset(ts)) {
            case 0:
                // Elapsed seconds: 150 s gives 2 minutes, and 7300 s gives 121 minutes, which is
                // shown as 2 hours.
                long diffSecs = (System.currentTimeMillis() - ((long) ts * (long) (1000))) / 1000;

                if (diffSecs / 60 < 60) {
                    if (diffSecs / 60 == 0) {
                        return "刚刚";
                    }
                    return (diffSecs / 60 + "分钟前");
                } else {
                    return (diffSecs / 60 / 60 + "小时前");
                }
            case -1:
                return "昨天" + hourMinuteFormat.format(new Date((long) ts * (long) (1000)));
            default:
                // Any other offset, including the 100 that dayOffset returns, uses the month-day
                // format.
                return dateTimeFormat.format(new Date((long) ts * (long) (1000)));
        }
    }

}
