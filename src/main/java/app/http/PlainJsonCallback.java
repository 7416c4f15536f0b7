/*
 * Parses a response straight into clazz and passes it to the handler on OkHttp's callback thread,
 * with no 401 check and no UI-thread hop. Any failure to reach the server is reported as an empty
 * error string, and exceptions thrown by the handler's onError are swallowed.
 */
package app.http;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class PlainJsonCallback implements Callback {
    public final Class<?> clazz;
    public final ResponseHandler okResponse;

    public PlainJsonCallback(ResponseHandler okResponse, Class<?> cls) {
        this.okResponse = okResponse;
        this.clazz = cls;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            this.okResponse.onError("");
        } catch (Exception e2) {
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        try {
            try {
                this.okResponse.onReadData(JSON.parseObject(body, this.clazz));
            } catch (Exception e) {
                // Falls back to onError with the exception, then with the raw body if that call
                // also throws.
                try {
                    this.okResponse.onError(e);
                } catch (Exception e2) {
                    try {
                        this.okResponse.onError(body);
                    } catch (Exception e3) {
                    }
                }
            }
        } finally {
            // Closed after delivery, since everything here runs synchronously on this thread.
            response.close();
        }
    }
}
