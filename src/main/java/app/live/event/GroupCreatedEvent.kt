package app.live.event

/**
 * Asks the chat socket to subscribe to a channel just joined: "group-<gid>" for a group,
 * "room-<roomId>" for a live room.
 */
class GroupCreatedEvent(@JvmField val channel: String)
