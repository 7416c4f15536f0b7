/*
 * Wraps one non-null MsgBean with value semantics: two events are equal when their messages are
 * equal, and the hash follows the message.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;
import org.ixtetia.livePlay.entity.msg.MsgBean;

public final class ForwardEvent {
    public final MsgBean message;

    public ForwardEvent(MsgBean bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        this.message = bean;
    }

    public final MsgBean getMessage() {
        return this.message;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ForwardEvent)) {
            return false;
        }
        ForwardEvent forwardEvent = (ForwardEvent)other;
        // areEqual treats two nulls as equal, but the constructor already rules null out, so this
        // comes down to message.equals.
        return Intrinsics.areEqual(this.message, forwardEvent.message);
    }

    @Override
    public int hashCode() {
        // Uses the message's own hash so equal events hash alike; no null guard is needed because
        // the constructor rejects null.
        return this.message.hashCode();
    }

    @Override
    public String toString() {
        return "ForWordEvent(bean=" + this.message + ')';
    }
}
