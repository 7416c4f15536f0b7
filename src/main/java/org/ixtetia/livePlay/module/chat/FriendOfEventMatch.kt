/*
 * Matches a friend-type chat whose id is the event's uid; a missing event makes uid null.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.SocketEventEnvelope
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class FriendOfEventMatch(
    val envelope: SocketEventEnvelope,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        it.id == envelope.event?.uid && it.type == "friend"
}
