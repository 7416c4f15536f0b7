// Stand-in for NetEase NIM (com.netease.nimlib.sdk.InvocationFuture): the outcome of a call, handed to
// the callback set on it (at once when the call has already finished).
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private boolean ok;
    private T value;
    private int code;

    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) deliver();
    }

    synchronized void succeed(T value) {
        this.value = value;
        ok = true;
        done = true;
        deliver();
    }

    synchronized void fail(int code) {
        this.code = code;
        done = true;
        deliver();
    }

    private void deliver() {
        if (callback == null) return;
        RequestCallback<T> cb = callback;
        callback = null;
        if (ok) cb.onSuccess(value);
        else cb.onFailed(code);
    }
}
