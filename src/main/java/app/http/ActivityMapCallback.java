/*
 * Delivers typed JSON to a ResponseHandler on the activity's UI thread for requests whose extra
 * parameters travel as headers. A timeout or other IOException becomes one of two error strings; a
 * response is first read as BaseResData to test for 401, then parsed into clazz. Unlike the JSON
 * activity callback it caches nothing.
 */
package app.http;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.ixtetia.livePlay.entity.BaseResData;

public final class ActivityMapCallback implements Callback {
    public final Activity activity;
    public final Class<?> clazz;
    public final ResponseHandler okResponse;

    public ActivityMapCallback(Activity activity, ResponseHandler okResponse, Class<?> cls) {
        this.activity = activity;
        this.okResponse = okResponse;
        this.clazz = cls;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        try {
            if (this.activity != null && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(e instanceof SocketTimeoutException ?
                        (() -> okResponse.onError("亲，您的手机网络不太顺畅喔~")) :
                        (() -> okResponse.onError("请求错误"))
                );

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // Read eagerly since response.close() in finally can run before the posted task.
        final String body = response.body() == null ? null : response.body().string();
        try {

            // If the activity is gone or finishing, neither onReadData nor onError is called.
            if (this.activity != null && !this.activity.isFinishing() ){
                this.activity.runOnUiThread(()-> {
                    try {
                        BaseResData baseResData = JSON.parseObject(body, BaseResData.class);
                        // On 401 the session is cleared and the handler gets an empty error string
                        // instead of data.
                        if (baseResData.getCode() == 401) {
                            HttpClient.logout(HttpClient.INSTANCE, activity);
                            this.okResponse.onError("");
                        } else {
                            this.okResponse.onReadData(JSON.parseObject(body, this.clazz));
                        }
                    } catch (Exception e) {
                        this.okResponse.onError(e);
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            response.close();
        }
    }
}
