/*
 * Groups a list of MsgBean messages with a target and a type string, all three required to be
 * non-null.
 */
package app.live.event;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.ixtetia.livePlay.entity.msg.MsgBean;

public final class MessageBatch {
    public final List<MsgBean> messages;
    public final String target;
    public final String type;

    public MessageBatch(List<? extends MsgBean> messages, String target, String type) {
        Intrinsics.checkNotNullParameter(messages, "msg");
        Intrinsics.checkNotNullParameter(target, "to");
        Intrinsics.checkNotNullParameter(type, "type");
        // The cast only changes the static element type; the same list object is kept, so later
        // changes to the caller's list show through getMessages.
        this.messages = (List<MsgBean>) messages;
        this.target = target;
        this.type = type;
    }

    public final List<MsgBean> getMessages() {
        return this.messages;
    }

    public final String getTarget() {
        return this.target;
    }

    public final String getType() {
        return this.type;
    }
}
