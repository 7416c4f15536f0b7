/*
 * Match data client: after connecting it subscribes to one match by sending an init frame, then
 * passes every frame except the server heartbeat to its callback.
 */
package app.live.socket.client;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛直播、篮球、足球数据websocket
 **/
public final class MatchSocketClient extends BaseSocket {

    public final String sportType;   // 运动类型(1:足球|2:篮球)
    public final String matchId;     // 游戏id
    public final SocketCallback listener;

    public MatchSocketClient(@NotNull Context context, String sportType,
                             String matchId, @NotNull SocketCallback listener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // These assignments run after the base constructor has already started connecting.
        Intrinsics.checkNotNullParameter(listener, "view");
        this.sportType = sportType;
        this.matchId = matchId;
        this.listener = listener;
    }

    @NotNull
    @Override
    public String buildInitMessage() throws JSONException {
        // Notifies the listener before building the frame, since this is called from the base
        // onOpen.
        listener.onOpen();
        String taskId;
        // 1足球2篮球
        if (Intrinsics.areEqual(sportType, "1")) {
            taskId = "app_fmatches_";
        } else {
            taskId = "app_bmatches_";
        }
        JSONObject jsonObject = new JSONObject()
                .put("type", "init")
                .put("task_id", Intrinsics.stringPlus(taskId, matchId));
        taskId  = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(taskId, "JSONObject().put(\"type\",\u2026)\n            .toString()");
        return taskId;
    }

    @Override
    public void handleMessage(@NotNull String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Exact string match, so a heartbeat with other spacing or extra fields is forwarded.
        if (Intrinsics.areEqual("{\"type\":\"ping\"}", msg)) {
            // 服务器返回的心跳
            return;
        }
        listener.onMessage(msg);
    }
}
