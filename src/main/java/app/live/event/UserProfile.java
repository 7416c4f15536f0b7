package app.live.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * User fields where only operation and userId are final; the others can be changed after
 * construction.
 */
public final class UserProfile {
    public String avatar;
    public String cover;
    public String source;
    public String extra;
    public String alias;
    public final int operation;
    public final String userId;
    public int flags;
    public Integer count;

    public UserProfile(int operation, String userId, String alias, String source, String avatar, String cover, String extra, Integer count, int flags) {
        // The check names the argument "uid", so a null userId is reported under that name.
        Intrinsics.checkNotNullParameter(userId, "uid");
        this.operation = operation;
        this.userId = userId;
        this.alias = alias;
        this.source = source;
        this.avatar = avatar;
        this.cover = cover;
        this.extra = extra;
        this.count = count;
        this.flags = flags;
    }

    // The shorter forms that Kotlin callers use: the arguments left out take their defaults.
    public UserProfile(int operation, String userId) {
        this(operation, userId, null, null, null, null, null, null, 0, 0x1FC, null);
    }

    public UserProfile(int operation, String userId, String alias) {
        this(operation, userId, alias, null, null, null, null, null, 0, 0x1F8, null);
    }

    public UserProfile(int operation, String userId, String alias, String source) {
        this(operation, userId, alias, source, null, null, null, null, 0, 0x1F0, null);
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public UserProfile(int operation, String userId, String alias, String source, String avatar, String cover, String extra, Integer count, int flags, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 is never tested, so userId has no default. Defaults: operation 1, source
        // "friend", flags 0, the rest null. For example, mask 9 (bits 1 and 8) gives operation 1
        // and source "friend" and keeps the other arguments as passed.
        this((mask & 1) != 0 ? 1 : operation, userId, (mask & 4) != 0 ? null : alias, (mask & 8) != 0 ? "friend" : source, (mask & 16) != 0 ? null : avatar, (mask & 32) != 0 ? null : cover, (mask & 64) != 0 ? null : extra, (mask & 128) != 0 ? null : count, (mask & 256) != 0 ? 0 : flags);
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getCover() {
        return this.cover;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final String getAlias() {
        return this.alias;
    }

    public final int getOperation() {
        return this.operation;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final Integer getCount() {
        return this.count;
    }
}
