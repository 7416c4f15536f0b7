/*
 * Pairs a group id with its name; both must be non-null, and either null makes the constructor
 * throw before any field is set.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;

public final class GroupInfo {
    public final String groupId;
    public final String groupName;

    public GroupInfo(String groupId, String groupName) {
        Intrinsics.checkNotNullParameter(groupId, "gid");
        Intrinsics.checkNotNullParameter(groupName, "name");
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
