/*
 * Holds a code, an optional group id and a required type string; the masked constructor can supply
 * defaults for all three.
 */
package app.live.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GroupRequest {
    public final int code;
    public final String groupId;
    public final String type;

    public GroupRequest(int code, String groupId, String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.code = code;
        this.groupId = groupId;
        this.type = type;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public GroupRequest(int code, String groupId, String type, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Defaults are code 0, groupId null and type "group", so the type null check still passes
        // when bit 4 is set; mask 7 gives (0, null, "group").
        this((mask & 1) != 0 ? 0 : code, (mask & 2) != 0 ? null : groupId, (mask & 4) != 0 ? "group" : type);
    }

    public final int getCode() {
        return this.code;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final String getType() {
        return this.type;
    }
}
