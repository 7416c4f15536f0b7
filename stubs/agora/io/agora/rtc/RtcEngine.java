// Stand-in for Agora's RTC engine (io.agora.rtc.RtcEngine). The real engine is native Android code
// and its voice service a media server, so this is a plain stand-in: it keeps the speaker
// setting and carries no audio; a channel is joined on the app's stand-in server (its websocket
// `/rtc`, beside the chat socket that AppUrls.wsUrl names), which keeps who is in each channel.
// The join, and each other member joining or leaving, are reported to the event handler on the
// main thread; a connection that fails or drops is reported lost.
package io.agora.rtc;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.http.AppUrls;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.json.JSONObject;

public class RtcEngine {
    public static final int ERR_INVALID_ARGUMENT = 2;
    private static RtcEngine instance;
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private boolean speakerphone;
    private WebSocket channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) throw new IllegalArgumentException("context and appId are needed");
        if (instance == null) instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.leaveChannel();
        instance = null;
    }

    /**
     * This stub does nothing and returns 0, while the Agora SDK's disableVideo turns off video.
     */
    public int disableVideo() {
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    /** No audio is recorded here, so only the range is checked. */
    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -ERR_INVALID_ARGUMENT;
        return 0;
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -ERR_INVALID_ARGUMENT;
        leaveChannel();
        final long started = SystemClock.elapsedRealtime();
        String url = Uri.parse(AppUrls.wsUrl).buildUpon().path("/rtc").clearQuery()
                .appendQueryParameter("channel", channelName).appendQueryParameter("uid", String.valueOf(optionalUid)).build().toString();
        channel = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // A uid of 0 is reported back as 0 here, while the Agora SDK assigns a uid and
                // reports that one.
                report(webSocket, () -> handler.onJoinChannelSuccess(channelName, optionalUid, (int) (SystemClock.elapsedRealtime() - started)));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JSONObject event = new JSONObject(text);
                    int uid = event.getInt("uid");
                    if ("joined".equals(event.getString("event"))) report(webSocket, () -> handler.onUserJoined(uid, (int) (SystemClock.elapsedRealtime() - started)));
                    else if ("offline".equals(event.getString("event"))) report(webSocket, () -> handler.onUserOffline(uid, 0));
                } catch (Exception e) {
                    report(webSocket, () -> handler.onError(1));
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                report(webSocket, () -> handler.onConnectionLost());
            }
        });
        return 0;
    }

    /** Runs the report on the main thread while webSocket is still the channel joined. */
    private void report(WebSocket webSocket, Runnable report) {
        main.post(() -> {
            if (webSocket == channel && handler != null) report.run();
        });
    }

    public synchronized int leaveChannel() {
        if (channel != null) channel.close(1000, null);
        channel = null;
        return 0;
    }
}
