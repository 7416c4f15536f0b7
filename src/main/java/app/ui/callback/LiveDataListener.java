/*
 * Receives live match updates in four forms: parsed FootBallLiveData.TLiveData, an int score, a
 * raw JSONObject, or plain text.
 */
package app.ui.callback;

import org.ixtetia.livePlay.entity.FootBallLiveData;
import org.json.JSONObject;

/**
 * 直播数据监听
 *
 */
public interface LiveDataListener {
    void onLiveDataUpdated(FootBallLiveData.TLiveData liveData);
    void onScoreChanged(int score);
    void onJsonReceived(JSONObject json);
    void onTextReceived(String text);

}
