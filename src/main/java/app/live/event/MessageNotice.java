/*
 * Carries one non-null MsgBean, checked at construction and fixed for the object's life.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;
import org.ixtetia.livePlay.entity.msg.MsgBean;

public final class MessageNotice {
    public final MsgBean message;

    public MessageNotice(MsgBean message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        this.message = message;
    }

    public final MsgBean getMessage() {
        return this.message;
    }
}
