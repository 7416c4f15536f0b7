/*
 * Tells whether two millisecond timestamps differ by under 60000 ms in either order; a gap of
 * exactly 60000 gives false.
 */
package app.time;

/**
 * 时间窗口，判断某一范围内的时间
 */
public class TimeWindow {

    /**
     * 判断两个时间戳（毫秒）之间是否在1分钟内
     */
    public static boolean isWithinOneMinute(long t1, long t2) {
        long diff = t1 - t2;
        diff = diff < 0 ? -diff : diff;
        if (diff < 60 * 1000) {
            return true;
        }
        return false;
    }
}
