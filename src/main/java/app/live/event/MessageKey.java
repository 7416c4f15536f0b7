/*
 * Identifies a message by a kind number and a required message id, with an optional extra string.
 */
package app.live.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MessageKey {
    public final String extra;
    public final int kind;
    public final String messageId;

    public MessageKey(int kind, String messageId, String extra) {
        Intrinsics.checkNotNullParameter(messageId, "mid");
        this.kind = kind;
        this.messageId = messageId;
        this.extra = extra;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public MessageKey(int kind, String messageId, String extra, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 4 is tested, and it defaults extra to null; kind and messageId always come from
        // the arguments, so mask 4 with kind 2 gives (2, messageId, null).
        this(kind, messageId, (mask & 4) != 0 ? null : extra);
    }

    public final String getExtra() {
        return this.extra;
    }

    public final String getMessageId() {
        return this.messageId;
    }

    public final int getKind() {
        return this.kind;
    }
}
