/*
 * Reports message events on MsgBean items: notices, clearing, and a message being added,
 * progressing, read, revoked, sent or typing.
 */
package app.ui.callback;

import org.ixtetia.livePlay.entity.msg.MsgBean;

/**
 * 消息监听
 *
 */
public interface MessageEventListener {
    void onNotice(String msg);
    void onClear();
    void onMessageAdded(MsgBean message);
    void onMessageProgress(MsgBean message, int progress);
    void onMessageRead(MsgBean message);
    void onMessageRevoked(MsgBean message);
    void onMessageSent(MsgBean message);
    void onMessageTyping(MsgBean message);
}
