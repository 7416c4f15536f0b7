/*
 * Receiver for parsed live match updates: statistics, odds, state changes, and text or basketball
 * live feeds.
 */
package app.live.view;

import org.ixtetia.livePlay.entity.FootBallLiveData;
import org.ixtetia.livePlay.entity.SocketOddsData;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 数据接口
 **/
public interface LiveView {
    // 赛事消息
    void matchInfo(JSONObject jsonObject, int matchType);

    // 赔率改变
    void showOdds(SocketOddsData oddsData);

    // 比赛状态
    void onStateChanged(int matchStatus);

    // 直播数据
    void showLiveData(FootBallLiveData.TLiveData liveData);


    /**
     * Bit 2 of the mask i makes matchType default to 0, which the "matches" frames use; a non-null
     * last argument is rejected.
     */
    final class DefaultImpls {
        public static void matchInfo$default(LiveView view, @NotNull JSONObject result, int matchType, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: matchInfo");
            }
            view.matchInfo(result, (i & 2) != 0 ? 0 : matchType);
        }
    }
}
