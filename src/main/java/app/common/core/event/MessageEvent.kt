package app.common.core.event

/**
 * Asks the recent-chats list to refresh: code 11 after the cached list was restored (type
 * "group"), 18 after the recent chats were updated from the server.
 */
class MessageEvent(@JvmField val code: Int, @JvmField val type: String)
