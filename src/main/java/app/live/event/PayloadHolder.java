/*
 * Wraps a single payload string that must not be null; it is stored as given and never changes.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;

public final class PayloadHolder {
    public final String payload;

    public PayloadHolder(String payload) {
        Intrinsics.checkNotNullParameter(payload, "array");
        this.payload = payload;
    }

    public final String getPayload() {
        return this.payload;
    }
}
