/*
 * Bridges a live match WebSocket to a LiveView. connect opens a MatchSocketClient for football
 * ("1") or basketball ("2"), and the client forwards every non-heartbeat text frame here.
 * onMessage parses each frame as JSON and dispatches it to the view by its "type" field.
 * checkConnection and disconnect pass through to the current client, which is the only state they
 * share.
 */
package app.live.socket;

import android.content.Context;

import common.json.util.JsonUtils;

import kotlin.jvm.internal.Intrinsics;

import app.live.socket.client.BaseSocket;
import app.live.socket.client.MatchSocketClient;
import app.live.socket.client.SocketCallback;
import app.live.view.LiveView;

import org.ixtetia.livePlay.entity.FootBallLiveData;
import org.ixtetia.livePlay.entity.SocketOddsData;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 统一处理足球/篮球比赛直播WebSocket连接
 */
public final class LiveSocketHandler implements SocketCallback {

    public final Context context;
    public final LiveView view;
    public MatchSocketClient socket;
    public String sportType;
    public String matchId;

    public LiveSocketHandler(@NotNull Context context, @NotNull LiveView view) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        this.context = context;
        this.view = view;
    }

    public final void connect(String sportType, String matchId) {
        this.sportType = sportType;
        this.matchId = matchId;
        // Any other sport type still updates the stored ids but leaves socket unchanged, so an
        // earlier client keeps running.
        if (Intrinsics.areEqual(sportType, "1") || Intrinsics.areEqual(sportType, "2")) {
            socket = new MatchSocketClient(context, sportType, matchId, this);
        }
    }

    public final void disconnect() {
        MatchSocketClient matchSocketClient = socket;
        if (matchSocketClient != null) {
            // Calling reConnect with shouldReconnect false closes and cancels the socket without
            // reopening it, and it also makes pending delayed retries do nothing. Mask 2 keeps the
            // retry count as it is.
            BaseSocket.reConnect$default(matchSocketClient, false, false, 2, null);
        }
        socket = null;
    }

    public final void checkConnection() {
        MatchSocketClient matchSocketClient = socket;
        if (matchSocketClient != null) {
            matchSocketClient.checkConnection();
        }
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onMessage(@NotNull String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Every parse error and any exception thrown by the view callbacks is swallowed, so a bad
        // frame never propagates back into the socket listener.
        try {
            JSONObject jsonData = new JSONObject(msg);
            // A frame that is not JSON or has no "type" throws here and is dropped by the catch.
            String messageType = jsonData.getString("type");
            if (messageType == null) {
                return;
            }
            switch (messageType) {
                case "odds": // 赔率数据
                    String result = jsonData.getString("result");
                    SocketOddsData oddsData = JsonUtils.fromJson(result, SocketOddsData.class);
                    view.showOdds(oddsData);
                    return;
                case "btlive":  // 篮球直播
                case "text_live": // 文字直播
                    String tvResult = jsonData.getString("result");
                    FootBallLiveData.TLiveData tvLiveBean = JsonUtils.fromJson(tvResult, FootBallLiveData.TLiveData.class);
                    view.showLiveData(tvLiveBean);
                    return;
                case "ftechnicals": // 足球技术统计
                    JSONObject jsonResult =  jsonData.getJSONObject("result");
                    view.matchInfo(jsonResult, 1);
                    return;
                case "btechnicals":  // 篮球技术统计
                    JSONObject basketballResult = jsonData.getJSONObject("result");
                    view.matchInfo(basketballResult, 2);
                    return;
                case "matches":  // 比赛情况
                    JSONObject jsonResult2 =  jsonData.getJSONObject("result");
                    // The "matches" payload goes to matchInfo with the default match type 0, and
                    // its "state" field, when present, is also reported as a status change.
                    LiveView.DefaultImpls.matchInfo$default(view, jsonResult2, 0, 2, null);
                    if (jsonResult2.has("state")) {
                        view.onStateChanged(jsonResult2.getInt("state"));
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }
}
