/*
 * Pairs a required user id with an int type; a null user id makes the constructor throw, and both
 * fields stay fixed.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;

public final class UserTypeKey {
    public final int type;
    public final String userId;

    public UserTypeKey(String userId, int type) {
        Intrinsics.checkNotNullParameter(userId, "uid");
        this.userId = userId;
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUserId() {
        return this.userId;
    }
}
