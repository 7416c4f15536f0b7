/*
 * Fixed list of room type labels; the getter returns the shared array itself, not a copy.
 */
package app.live.room;

import org.jetbrains.annotations.NotNull;

public final class RoomTypes {
    public static final String[] roomTypes = {"聊天室", "主播", "直播", "私信"};

    @NotNull
    public static final String[] getRoomTypes() {
        return roomTypes;
    }
}
