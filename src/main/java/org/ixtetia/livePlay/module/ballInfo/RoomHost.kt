package org.ixtetia.livePlay.module.ballInfo

import org.ixtetia.livePlay.entity.live.TVUser

/**
 * What the room pages (chat room, anchor, other anchors) ask of the room that hosts them: the
 * match room (BallInfoActivity) or the anchor room (LiveActivity).
 */
interface RoomHost {
    /** The anchor's private chat, or a friend request when the anchor is no friend. */
    fun startChat()

    /** Switches the room to another anchor of the match. */
    fun refreshAfterLogin(user: TVUser)
}
