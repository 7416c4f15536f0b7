// Stand-in for Agora's RTC engine (io.agora.rtc.RtcEngine). The real engine is native Android code
// and its voice service a media server, so this is a plain stand-in: it keeps the speaker
// setting, joins the channel it is asked to as the only member (reporting the join to the event
// handler on the main thread), carries no audio and sees no other user.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RtcEngine {
    public static final int ERR_INVALID_ARGUMENT = 2;
    private static RtcEngine instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private boolean speakerphone;
    private String channel;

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

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -ERR_INVALID_ARGUMENT;
        channel = channelName;
        final long started = SystemClock.elapsedRealtime();
        main.post(() -> {
            if (channelName.equals(channel) && handler != null) {
                handler.onJoinChannelSuccess(channelName, optionalUid, (int) (SystemClock.elapsedRealtime() - started));
            }
        });
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }
}
