/*
 * Pairs a non-null member id with an int badge; the badge has no range check, and both fields stay
 * fixed after construction.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;

public final class MemberBadge {
    public final String memberId;
    public final int badge;

    public MemberBadge(String memberId, int badge) {
        Intrinsics.checkNotNullParameter(memberId, "memberId");
        this.memberId = memberId;
        this.badge = badge;
    }

    public final String getMemberId() {
        return memberId;
    }

    public final int getBadge() {
        return badge;
    }
}
