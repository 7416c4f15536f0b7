package app.widget.geometry;

/**
 * 几何计算工具
 */
@Deprecated
public class GeometryUtils {

    /**
     * 判断点在圆内
     *
     * @param pointX  点位置X
     * @param pointY  点位置Y
     * @param offsetX 偏移X
     * @param offsetY 偏移Y
     * @param radius  半径
     * @return 返回是否在圆内
     */
    public static boolean isWithinRadius(float pointX, float pointY, float radius, float offsetX, float offsetY, float differValue) {
        // differValue is added to both axes, shifting the centre diagonally.
        float dx = pointX - offsetX + differValue;
        float dy = pointY - offsetY + differValue;
        // The comparison is strict: a point exactly on the circle counts as outside.
        if (Math.sqrt(dx * dx + dy * dy) < radius) {
            return true;
        }
        return false;
    }

    /**
     * 获取线段与水平线X轴夹角(Degrees角度值)
     *
     * @param offSetX1       起点X位置
     * @param offSetY1       起点Y位置
     * @param offSetX2       终点X位置
     * @param offSetY2       终点Y位置
     * @param segementLength 线段长度
     */
    public static float getAngleFromX(float offSetX1, float offSetY1,
                                      float offSetX2, float offSetY2, float segementLength) {
        // segementLength must equal the real length; a length of zero, or too short a length,
        // gives NaN.
        float angle = (float) Math.acos((offSetX2 - offSetX1) / segementLength);
        return (float) Math.toDegrees(angle);
    }

    /**
     * 获取线段与水平线Y轴夹角(Degrees角度值)
     *
     * @param offSetX1       起点X位置
     * @param offSetY1       起点Y位置
     * @param offSetX2       终点X位置
     * @param offSetY2       终点Y位置
     * @param segementLength 线段长度
     */
    public static float getAngleFromY(float offSetX1, float offSetY1, float offSetX2, float offSetY2, float segementLength) {
        // Same rule as getAngleFromX; the result is in the range 0 to 180 degrees.
        float angle = (float) Math.acos((offSetY2 - offSetY1) / segementLength);
        return (float) Math.toDegrees(angle);
    }

    /**
     * 获取线段长度
     *
     * @param startX 起点X位置
     * @param startY 起点Y位置
     * @param endX   终点X位置
     * @param endY   终点Y位置
     * @return 长度
     */
    public static float distance(float startX, float startY, float endX, float endY) {
        float dx = endX - startX;
        float dy = endY - startY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

}
