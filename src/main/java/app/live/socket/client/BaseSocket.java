/*
 * Base WebSocket client over OkHttp that keeps one connection to a fixed endpoint alive. The
 * constructor opens the socket at once; onOpen then sends the subclass's init message, and
 * onMessage hands each text frame to handleMessage. checkConnection, onFailure and reConnect share
 * a shouldReconnect flag and a retry counter that decide whether a dropped connection is reopened.
 * reConnect(false, ...) turns reconnection off.
 */
package app.live.socket.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.http.AppUrls;
import app.http.HttpClient;
import app.media.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public abstract class BaseSocket extends WebSocketListener {

    public final Context context;
    public final Handler handler;
    public WebSocket socket;
    public boolean shouldReconnect;
    public int retryCount;
    public int connectCount;

    public BaseSocket(@NotNull Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.shouldReconnect = true;
        // Delayed retries are posted on the main looper, so they run on the UI thread whichever
        // thread reported the failure.
        this.handler = new Handler(Looper.getMainLooper());
        // Opening here means the connection starts before subclass constructors have set their own
        // fields.
        initSocket();
    }

    public static final void delayedReconnect(BaseSocket socket) {
        Intrinsics.checkNotNullParameter(socket, "this$0");
        // Checked again when the retry runs, so a disconnect during the 2 second wait cancels the
        // retry.
        if (socket.shouldReconnect) {
            reConnect$default(socket, true, false, 2, null);
        }
    }

    public static void reConnect$default(BaseSocket baseSocket, boolean shouldReconnect, boolean resetRetryCount, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reConnect");
        }
        // Bit 2 of the mask i selects the default resetRetryCount of false; a non-null last
        // argument is rejected.
        baseSocket.reConnect(shouldReconnect, (i & 2) != 0 ? false : resetRetryCount);
    }

    public final void checkConnection() {
        WebSocket sentSocket;
        if (this.shouldReconnect) {
            WebSocket webSocket = this.socket;
            // OkHttp's send returns false once the socket is closing or closed. So a failed
            // heartbeat, or having no socket at all, triggers a fresh connection with the retry
            // budget reset.
            if (!((webSocket == null || !webSocket.send("{\"init\":\"pong\"}")) ? false : true)) {
                sentSocket = null;
            } else {
                sentSocket = webSocket;
            }
            if (sentSocket == null) {
                this.retryCount = 0;
                reConnect$default(this, true, false, 2, null);
            }
        }
    }

    public final void initSocket() {
        Request.Builder builder = new Request.Builder();
        String url = AppUrls.BALL_WS;
        Intrinsics.checkNotNullExpressionValue(url, "BALL_WS");
        Request request = builder.url(url).build();
        this.socket = HttpClient.INSTANCE.getClient().newWebSocket(request, this);
    }

    public abstract String buildInitMessage() throws JSONException;
    public abstract void handleMessage(String msg);

    /**
     * Closes with the normal code 1000 and then cancels, dropping queued frames, before optionally
     * opening a new socket; synchronized so two callers can't interleave the replacement.
     */
    public final synchronized void reConnect(boolean shouldReconnect, boolean resetRetryCount) {
        this.shouldReconnect = shouldReconnect;
        if (resetRetryCount) {
            this.retryCount = 0;
        }
        WebSocket currentSocket = this.socket;
        if (currentSocket != null) {
            currentSocket.close(1000, "");
            currentSocket.cancel();
            this.socket = null;
        }
        if (shouldReconnect) {
            initSocket();
        }
    }

    /**
     * A clean close reported by the server does nothing here, so it is not followed by a
     * reconnect.
     */
    @Override
    public void onClosed(@NotNull WebSocket socket, int code, @NotNull String reason) {
        Intrinsics.checkNotNullParameter(socket, "webSocket");
        Intrinsics.checkNotNullParameter(reason, "reason");
    }

    @Override
    public void onFailure(@NotNull WebSocket socket, @NotNull Throwable t, @Nullable Response response) {
        Intrinsics.checkNotNullParameter(socket, "webSocket");
        Intrinsics.checkNotNullParameter(t, "t");
        // Failures from a socket that has already been replaced are ignored, as are failures after
        // reconnection was turned off.
        if (this.shouldReconnect && socket == this.socket) {
            if (AppUtils.INSTANCE.isNetworkAvailable(this.context)) {
                int i = this.retryCount + 1;
                this.retryCount = i;
                // Allows up to 100 retries, 2000 ms apart, and only while the network is up. For
                // example, the 101st failure schedules nothing until checkConnection resets the
                // count.
                if (i <= 100) {
                    this.handler.postDelayed(() -> delayedReconnect(BaseSocket.this), 2000);
                }
            }
        }
    }

    @Override
    public void onMessage(@NotNull WebSocket socket, @NotNull String text) {
        Intrinsics.checkNotNullParameter(socket, "webSocket");
        Intrinsics.checkNotNullParameter(text, "text");
        handleMessage(text);
    }


    @Override
    public void onOpen(@NotNull WebSocket socket, @NotNull Response response) {
        Intrinsics.checkNotNullParameter(socket, "webSocket");
        Intrinsics.checkNotNullParameter(response, "response");
        connectCount = 0;
        try {
            socket.send(buildInitMessage());
        } catch (JSONException e) {
            // 受检异常无法从该回调声明抛出，转为运行时异常
            throw new RuntimeException(e);
        }
    }
}
