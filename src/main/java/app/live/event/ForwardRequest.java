/*
 * Carries the fields of a forward request: originMessageId and userId are required, while sourceId
 * and extra may be null and count is stored unchecked. The second constructor fills defaults
 * before delegating to the first.
 */
package app.live.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ForwardRequest {
    public final int count;
    public final String extra;
    public final String originMessageId;
    public final String sourceId;
    public final String userId;

    public ForwardRequest(String sourceId, String originMessageId, int count, String userId, String extra) {
        // Only these two are null-checked; a null sourceId or extra is stored as given.
        Intrinsics.checkNotNullParameter(originMessageId, "originMid");
        Intrinsics.checkNotNullParameter(userId, "uid");
        this.sourceId = sourceId;
        this.originMessageId = originMessageId;
        this.count = count;
        this.userId = userId;
        this.extra = extra;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public ForwardRequest(String sourceId, String originMessageId, int count, String userId, String extra, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 nulls sourceId and bit 16 nulls extra; bits 2, 4 and 8 are ignored, as
        // originMessageId, count and userId have no defaults, so mask 17 gives (null,
        // originMessageId, count, userId, null).
        this((mask & 1) != 0 ? null : sourceId, originMessageId, count, userId, (mask & 16) != 0 ? null : extra);
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final String getOriginMessageId() {
        return this.originMessageId;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getUserId() {
        return this.userId;
    }
}
