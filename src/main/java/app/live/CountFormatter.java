/*
 * Shortens a count for display: below 10000 it shows the plain number, otherwise tens of thousands
 * with one decimal and a "w" suffix.
 */
package app.live;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

public final class CountFormatter {

    /**
     * 核心格式化方法：将整数转换为优化后的字符串
     * 支持小于1万显示原数字，大于等于1万显示"X.Xw"格式
     */
    public static final String formatCount(int count) {
        String resultCount;
        try {
            if (count >= 10000) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                // For example 12345 / 10000 = 1.2345, which "%.1f" turns into "1.2", giving
                // "1.2w"; the decimal separator follows the default locale.
                String formatResult = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(((float) count) / 10000.0f)}, 1));
                Intrinsics.checkNotNullExpressionValue(formatResult, "format(format, *args)");
                resultCount = Intrinsics.stringPlus(formatResult, "w");
            } else {
                resultCount = String.valueOf(count);
            }
        } catch (Exception e) {
            resultCount = String.valueOf(count);
        }
        return resultCount;
    }
}
