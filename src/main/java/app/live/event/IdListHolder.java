/*
 * Wraps a non-null list of string ids; the list reference is stored as passed, and the getter
 * returns that same reference.
 */
package app.live.event;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IdListHolder {
    public final List<String> ids;

    public IdListHolder(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.ids = list;
    }

    public final List<String> getIds() {
        return this.ids;
    }
}
