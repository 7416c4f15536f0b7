// Stand-in for NetEase NIM (com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult): the text after
// the local anti-spam check.
package com.netease.nimlib.sdk.msg.model;

/**
 * Only the text is kept; NIM's result also gives getOperator.
 */
public class LocalAntiSpamResult {
    private final String content;

    public LocalAntiSpamResult(String content) {
        this.content = content;
    }

    public String getContent() { return content; }
}
