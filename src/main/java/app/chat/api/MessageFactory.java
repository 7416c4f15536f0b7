/*
 * Builds an outgoing chat message bean for the local user, picking a content type from an integer
 * code and stamping it with time-based ids. It then hands the bean to the caller's callback before
 * returning it. The callback runs last, so it sees every field already set and can override any of
 * them.
 */
package app.chat.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.ixtetia.livePlay.entity.msg.MsgBean;

public final class MessageFactory {
    public static final MsgBean createMessage(int type, String con, String uid, Function1<? super MsgBean, Unit> function) {
        MsgBean mListDataBean = new MsgBean();
        mListDataBean.setType("friend");
        // Codes 1 to 4 (image, voice, video, file) also keep the content as a local path; code 5
        // and every other code do not.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
                mListDataBean.setLocalAudioPath(con);
                break;
        }
        mListDataBean.setContent(con);
        mListDataBean.setTimestamp((int) (System.currentTimeMillis() / 1000));
        mListDataBean.setMsgStatus(1);
        mListDataBean.setOrientation(1);
        // mid and sendId each read the clock separately, so their millisecond suffixes can differ.
        mListDataBean.setMid(uid + ":" + System.currentTimeMillis());
        String contentType;
        switch (type) {
            case 1:
                contentType = "img";
                break;
            case 2:
                contentType = "voice";
                break;
            case 3:
                contentType = "video";
                break;
            case 4:
                contentType = "file";
                break;
            case 5:
                contentType = "call";
                break;
            // Any code outside 1 to 5, including 0 and negative values, is sent as text.
            default:
                contentType = "txt";
                break;
        }
        mListDataBean.setContent_type(contentType);
        mListDataBean.setIsRead(true);
        mListDataBean.setSendId("verify:" + System.currentTimeMillis());
        function.invoke(mListDataBean);
        return mListDataBean;
    }
}
