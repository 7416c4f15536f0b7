package app.live.base.event

/**
 * A voice-call state change posted by AgoraServer for the call screen: type 0 the local user
 * joined, 1 a remote user (uid) left, 2 a remote user (uid) joined, 4 a tick carrying the call's
 * duration in seconds, 10 the call ended.
 */
class CallEvent(
    @JvmField val type: Int,
    @JvmField val uid: Int = 0,
    @JvmField val duration: Long = 0
)
