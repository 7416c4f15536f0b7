/*
 * Receives chat messages as BaseChatBean: a loaded list, one received message, or an added batch.
 */
package app.ui.callback;

import java.util.List;

import org.ixtetia.livePlay.entity.BaseChatBean;

/**
 * 聊天消息回调
 *
 */
public interface ChatMessageListener {
    void onMessagesLoaded(List<BaseChatBean> messages);
    void onMessageReceived(BaseChatBean message);
    void onMessagesAdded(List<BaseChatBean> messages);
}
