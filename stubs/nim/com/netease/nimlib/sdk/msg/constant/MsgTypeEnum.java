// Stand-in for NetEase NIM (com.netease.nimlib.sdk.msg.constant.MsgTypeEnum).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    /**
     * Only two types here; NIM also has image, audio, custom and more.
     */
    text, notification
}
