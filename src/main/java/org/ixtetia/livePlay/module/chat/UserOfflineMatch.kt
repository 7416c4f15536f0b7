/*
 * Matches the friend-type chat whose id equals the key's userId; chats of other types with that id
 * never match.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.UserTypeKey
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class UserOfflineMatch(val key: UserTypeKey) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        it.type == "friend" && it.id == key.userId
}
