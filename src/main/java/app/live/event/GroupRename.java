/*
 * Pairs a group id with a new name; only groupId is null-checked, so groupName may be null, unlike
 * in GroupInfo.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;

public final class GroupRename {
    public final String groupId;
    public final String groupName;

    public GroupRename(String groupId, String groupName) {
        Intrinsics.checkNotNullParameter(groupId, "gid");
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final String getGroupName() {
        return this.groupName;
    }
}
