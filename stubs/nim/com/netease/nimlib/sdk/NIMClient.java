// Stand-in for NetEase NIM (com.netease.nimlib.sdk.NIMClient). The served basesdk/chatroom 3.2.0 lack
// enterChatRoomEx, pullMessageHistoryExType, MsgService.checkLocalAntiSpam and LocalAntiSpamResult,
// and start native code, so the app's NIM calls go to this stand-in instead: a sign-in and chat
// room service kept in this process. Sign-in takes the account it is given; chat rooms keep the
// messages sent to them, which history queries return.
package com.netease.nimlib.sdk;

import android.content.Context;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;

public class NIMClient {
    private static final LocalNim nim = new LocalNim();

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        // options is ignored here; NIM reads its settings, such as the app key, from it.
        nim.init(context, info);
    }

    public static StatusCode getStatus() {
        return nim.status();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == AuthService.class || type == ChatRoomService.class
                || type == ChatRoomServiceObserver.class || type == MsgService.class) {
            return (T) nim;
        }
        throw new IllegalArgumentException("No NIM service " + type.getName());
    }
}
