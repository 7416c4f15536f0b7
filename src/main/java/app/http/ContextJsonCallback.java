/*
 * Delivers typed JSON results for requests made with only a Context, calling the ResponseHandler
 * directly on OkHttp's callback thread rather than posting to the UI thread. A 401 logs out when a
 * context is present and calls neither handler method; parse or handler errors go to onError with
 * the exception.
 */
package app.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.ixtetia.livePlay.entity.BaseResData;

public final class ContextJsonCallback implements Callback {
    public final Context context;
    public final Class<?> clazz;
    public final ResponseHandler okResponse;

    public ContextJsonCallback(ResponseHandler okResponse, Context context, Class<?> cls) {
        this.okResponse = okResponse;
        this.context = context;
        this.clazz = cls;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            // A timeout gives the network-slow message; any other IOException gives an empty
            // string.
            this.okResponse.onError(e instanceof SocketTimeoutException ? "亲，您的手机网络不太顺畅喔~" : "");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body() == null ? null : response.body().string();
        try {
            BaseResData baseResData = JSON.parseObject(body, BaseResData.class);
            if (baseResData.getCode() == 401) {
                if (this.context != null) {
                    HttpClient.logout(HttpClient.INSTANCE, this.context);
                }
            } else {
                this.okResponse.onReadData(JSON.parseObject(body, this.clazz));
            }
        } catch (Exception e) {

            try {
                // Wrapped so an exception thrown by the handler's own onError is only printed.
                this.okResponse.onError(e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } finally {
            response.close();
        }
    }
}
