/*
 * Names a target by a type string and an id; both must be non-null, or the constructor throws
 * before storing either.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;

public final class TargetRef {
    public final String type;
    public final String targetId;

    public TargetRef(String type, String targetId) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(targetId, "id");
        this.type = type;
        this.targetId = targetId;
    }

    public final String getTargetId() {
        return this.targetId;
    }

    public final String getType() {
        return this.type;
    }
}
