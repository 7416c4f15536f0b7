// Stand-in for NetEase NIM (com.netease.nimlib.sdk.msg.MsgService).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;

public interface MsgService {
    LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement);
}
