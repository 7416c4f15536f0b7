package org.ixtetia.livePlay.entity;

/**
 * The common head of every server answer: {@code code} (200 is success) and {@code msg}, the
 * server's text for it. Each response class extends this and adds its own {@code data}.
 */
public class BaseResData {

    /**
     * Primitive int, so an answer never given a code reads 0, which is not success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
