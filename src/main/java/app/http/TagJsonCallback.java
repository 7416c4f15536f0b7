/*
 * Delivers typed JSON from tagged POST requests to a ResponseHandler on the activity's UI thread.
 * Network failures reach onError as the IOException; a 401 clears the session without calling the
 * handler; any parse or handler exception hands the raw body string to onError. An activity that
 * is null or finishing gets no callback.
 */
package app.http;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.ixtetia.livePlay.entity.BaseResData;

public final class TagJsonCallback implements Callback {
    public final Activity activity;
    public final Class<?> clazz;
    public final ResponseHandler okResponse;

    public TagJsonCallback(Activity activity, ResponseHandler okResponse, Class<?> cls) {
        this.activity = activity;
        this.okResponse = okResponse;
        this.clazz = cls;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        try {
            if (this.activity != null && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Exceptions from the handler's onError are ignored on the UI thread.
                            okResponse.onError(e);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // Read before posting because the response is closed in finally, possibly before the
        // posted task runs.
        final String body = response.body() == null ? null : response.body().string();
        try {
            if (this.activity != null && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(() -> {
                    try {
                        BaseResData baseResData = JSON.parseObject(body, BaseResData.class);
                        if (baseResData.getCode() == 401) {
                            HttpClient.logout(HttpClient.INSTANCE, activity);
                        } else {
                            okResponse.onReadData(JSON.parseObject(body, clazz));
                        }
                    } catch (Exception e) {
                        // The raw body, which is null when the response had none, is passed
                        // instead of the exception.
                        okResponse.onError(body);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            response.close();
        }
    }
}
