// Stand-in for NetEase NIM (com.netease.nimlib.sdk.StatusCode): the sign-in state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    /**
     * Only two states here; NIM's enum also has NET_BROKEN, KICKOUT and others.
     */
    UNLOGIN, LOGINED
}
