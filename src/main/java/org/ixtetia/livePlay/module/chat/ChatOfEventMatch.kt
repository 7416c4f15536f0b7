package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.SocketEventEnvelope
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.entity.msg.RecentChatBean

/**
 * Finds the recent chat that an incoming socket event belongs to.
 */
internal class ChatOfEventMatch(
    val envelope: SocketEventEnvelope,
) : Function1<RecentChatBean, Boolean> {
    /**
     * Non-friend events always key by event id; friend events key by whichever side is not the
     * current user.
     */
    override fun invoke(it: RecentChatBean): Boolean {
        // App.userId equal to the event's uid means the current user sent it.
        return if ("friend" == envelope.event?.type) {
            // For friend events the chat is keyed by the other side: the target id when the current user sent it
            if (App.userId == envelope.event?.uid)
                // Both branches also require the chat type to equal the event type, so a same-id
                // chat of another type never matches.
                envelope.event?.id == it.id && envelope.event?.type == it.type
            else
                envelope.event?.uid == it.id && envelope.event?.type == it.type
        } else {
            // A null event matches only a chat whose id and type are both null.
            envelope.event?.id == it.id && envelope.event?.type == it.type
        }
    }
}
