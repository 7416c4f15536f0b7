// Stand-in for Agora's RTC event handler (io.agora.rtc.IRtcEngineEventHandler): the events the
// stand-in RtcEngine reports; each does nothing until overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onConnectionLost() {}
    public void onError(int err) {}
}
