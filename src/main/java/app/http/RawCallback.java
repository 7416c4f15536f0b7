/*
 * Delivers a response body as a UTF-8 string, unparsed, to a ResponseHandler on the activity's UI
 * thread, and network failures as the IOException itself. When the activity is null or finishing,
 * nothing is delivered. The handler decides what the text means; no status code or 401 check is
 * made here.
 */
package app.http;

import android.app.Activity;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class RawCallback implements Callback {
    public final Activity activity;
    public final ResponseHandler okResponse;

    public RawCallback(Activity activity, ResponseHandler okResponse) {
        this.activity = activity;
        this.okResponse = okResponse;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        okResponse.onError(e);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // bytes() reads the whole body now, on the network thread; a missing body becomes an empty
        // array, so the handler gets an empty string rather than null.
        byte[] bodyByte = response.body() == null ? null : response.body().bytes();
        if (bodyByte == null) {
            bodyByte = new byte[0];
        }
        final String bodyString = new String(bodyByte, Charset.forName("UTF-8"));
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                
                public void run() {
                    try {
                        okResponse.onReadData(bodyString);
                    } catch (Exception e) {
                        // If the handler throws, the exception goes back to it through onError.
                        okResponse.onError(e);
                    }
                }
            });
        }
    }
}
