/*
 * Holds a user id, an int sequence and a page string; userId and page must be non-null and are
 * checked in that order, while sequence is stored without any check.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;

public final class UserPage {
    public final String page;
    public final String userId;
    public final int sequence;

    public UserPage(String userId, int sequence, String page) {
        Intrinsics.checkNotNullParameter(userId, "uid");
        Intrinsics.checkNotNullParameter(page, "page");
        this.userId = userId;
        this.sequence = sequence;
        this.page = page;
    }

    public final String getPage() {
        return this.page;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final int getSequence() {
        return this.sequence;
    }
}
