/*
 * Turns an OkHttp response into a typed object and hands it to a ResponseHandler on the activity's
 * UI thread. onResponse reads the body on the network thread, then posts a task that checks the
 * common code field, logs out on 401, caches the offline-message response, and finally parses the
 * body into clazz. Nothing is delivered once the activity is null or finishing.
 */
package app.http;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.SocketTimeoutException;

import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.ixtetia.livePlay.entity.BaseResData;

import app.util.Prefs;

public final class ActivityJsonCallback implements Callback {

    public final Activity activity;
    public final ResponseHandler okResponse;
    public final Class<?> clazz;

    public ActivityJsonCallback(Activity activity, ResponseHandler ok, Class<?> cls) {
        this.activity = activity;
        this.okResponse = ok;
        this.clazz = cls;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Failures map to one of two error strings: a network-slow message for a socket timeout
        // and a generic one for any other IOException.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(e instanceof SocketTimeoutException ?
                    (() -> okResponse.onError("亲，您的手机网络不太顺畅喔~")) :
                    (() -> okResponse.onError("请求错误")));
        }
    }

    @Override
    public void onResponse(Call call,final  Response response) throws IOException {
        // The body is read here, before posting, because the finally block closes the response
        // while the posted task may not have run yet.
        String body = response.body() == null ? null : response.body().string();
        try {
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(
                        () -> {
                            try {
                                BaseResData baseResData = JSON.parseObject(body, BaseResData.class);
                                // A 401 clears the session and reports an empty error, so the
                                // typed parse below is skipped.
                                if (baseResData.getCode() == 401) {

                                    HttpClient.logout(HttpClient.INSTANCE, activity);
                                    okResponse.onError("");
                                    return;
                                }
                                // Only responses whose URL contains get_off_line_msg are stored,
                                // as the raw body, before parsing.
                                if (StringsKt.contains(call.request().url().toString(), "get_off_line_msg", false)) {
                                    // 缓存离线消息的原始响应
                                    Prefs.putString(activity, "cache_offline_cache", body);
                                }
                                // Second parse of the same body, this time into the caller's
                                // class.
                                final Object item = JSON.parseObject(body, clazz);

                                okResponse.onReadData(item);
                            } catch (Exception e) {
                                // Parse or handler errors reach onError as the exception.
                                okResponse.onError(e);
                            }
                        }
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            response.close();
        }
    }
}
