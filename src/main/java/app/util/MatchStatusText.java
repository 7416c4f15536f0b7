/*
 * Maps numeric match codes to short display labels. The two methods use separate code tables, so
 * each must receive codes from its own set. Codes a method does not list return an empty string.
 */
package app.util;

public class MatchStatusText {

    public static String getStatusText(int status) {
        String matchStatus = "";
        switch (status) {
            case 0:
                // 未开始
                matchStatus = "未";
                break;
            case 1:
                // Codes 1 and 3 deliberately return "", the same as unknown codes, so no label is
                // shown.
                matchStatus = "";
                break;
            case -1:
                // 完赛
                matchStatus = "完赛";
                break;
            case 2:
                // 中场
                matchStatus = "中场";
                break;
            case 3:
                matchStatus = "";
                break;
            case 4:
                // 加时
                matchStatus = "加时";
                break;
            case 5:
                // 点球
                matchStatus = "点球";
                break;
            // Codes -10 to -14 cover cancelled, undecided, abandoned, interrupted and postponed
            // matches.
            case -10:
                matchStatus = "取消";
                break;
            case -11:
                matchStatus = "待定";
                break;
            case -12:
                matchStatus = "腰斩";
                break;
            case -13:
                matchStatus = "中断";
                break;
            case -14:
                matchStatus = "推迟";
                break;
            default:
                break;
        }
        return matchStatus;
    }

    public static String getPeriodText(int status) {
        String periodText = "";
        switch (status) {
            case 0:
                // 未开始
                periodText = "未";
                break;
            case 1:
                // 第一节
                periodText = "1st  ";
                break;
            case 2:
                // 第二节
                periodText = "2nd  ";
                break;
            case 3:
                // 第三节
                periodText = "3rd  ";
                break;
            case 4:
                // 第四节
                periodText = "4th  ";
                break;
            // Cases 5, 6 and 7 fall through to a single "OT  " label.
            case 5:
                //加时
            case 6:
                //加时
            case 7:
                //加时
                periodText = "OT  ";
                break;
            // Halftime is 50 in this table but 2 in getStatusText.
            case 50:
                // 中场
                periodText = "中场";
                break;
            case -1:
                // 完场
                periodText = "完赛";
                break;
            case -2:
                // 待定
                periodText = "待";
                break;
            case -3:
                // 断
                periodText = "断";
                break;
            case -4:
                // 取消
                periodText = "取消";
                break;
            // There is no default branch, so an unmatched code keeps the initial "".
            case -5:
                // 推迟
                periodText = "推迟";
                break;
        }
        return periodText;
    }
}
