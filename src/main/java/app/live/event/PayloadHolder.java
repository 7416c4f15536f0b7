package app.live.event;

import f.p.c.Intrinsics;

/**
 * Holds a non-null payload string.
 */
public final class PayloadHolder {
    public final String payload;

    public PayloadHolder(String payload) {
        // A null payload is reported under the name "array".
        Intrinsics.e(payload, "array");
        this.payload = payload;
    }

    public final String getPayload() {
        return this.payload;
    }
}
