/*
 * Builds and sends the package's HTTP requests through one shared OkHttpClient and picks the
 * callback that turns each response into data for a ResponseHandler or PlayerListener. API calls
 * join BASE_URL, the app/v4/ prefix and a path, add form content-type and client headers, and take
 * the Authorization token from saved preferences; downloads and getPlain take full URLs and send a
 * referer instead. The callbacks call back into logout on a 401 reply, and logoutAndExit clears
 * the saved token that all of these requests read.
 */
package app.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.mob.pushsdk.MobPush;

import app.media.AppUtils;

import com.alibaba.fastjson.JSON;

import app.live.event.LoginSuccessEvent;
import app.ui.callback.PlayerListener;
import app.util.Prefs;
import app.util.PrefsUtil;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import kotlin.Result;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.module.MainActivity;

public final class HttpClient {

    /**
     * Passed back to the static logout helper by the callbacks; the class keeps no instance state.
     */
    public static final HttpClient INSTANCE = new HttpClient();
    public static final OkHttpClient client;
    static {
        // Built once when the class loads and shared by all requests here: signing interceptor
        // first, then response logging, 10-second connect and read timeouts, the in-memory cookie
        // jar, and a direct connection that ignores any system proxy.
        client = new OkHttpClient.Builder()
                .addInterceptor(new RsaSignInterceptor())
                .addInterceptor(new LogResponseInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .cookieJar(new MemoryCookieJar())
                .proxy(Proxy.NO_PROXY)
                .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                .build();
    }

    /**
     * Static entry used by the callbacks; the HttpClient argument only serves to reach
     * logoutAndExit.
     */
    public static final void logout(HttpClient httpClient, Context context) {
        httpClient.logoutAndExit(context);
    }

    /**
     * 下载数据
     */
    public static void downloadFile(final String url, final PlayerListener listener) {


        // An invalid URL is reported through onStart right away, with no request sent; onStart is
        // this listener's failure signal.
        if (!UrlChecks.Companion.isValidUrl(url)) {
            listener.onStart();
            return;
        }

        // Requesting identity encoding keeps the body uncompressed, so contentLength matches the
        // bytes counted for progress.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("referer", AppUrls.REFERER)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onStart();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() == 200) {

                        // Files land in HiQiu/downFile on external storage, named by AppUtils from
                        // the URL; an existing file with that name is truncated and overwritten by
                        // FileOutputStream.
                        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiQiu/downFile");
                        if(!appDir.exists()){
                            appDir.mkdirs();
                        }

                        FileOutputStream fos = new FileOutputStream(new File(appDir, AppUtils.Companion.getFileName(url)));

                        long total = response.body() == null ? 0 : response.body().contentLength();
                        InputStream stream = response.body() == null ? null : response.body().byteStream();
                        if (stream != null) {
                            int len = 0;
                            byte[] arr = new byte[1024];
                            int sum = 0;
                            while ((len = stream.read(arr)) > 0) {

                                fos.write(arr, 0, len);
                                sum += len;

                                fos.flush();

                                // Progress is bytes so far over the body's contentLength, for
                                // example 512 of 2048 bytes gives 0.25.
                                listener.onUpdate(sum * 1.0f / total, url);

                            }

                            // A final 1 is sent after the loop so listeners see completion before
                            // onEnd.
                            listener.onUpdate(1f, url);

                            fos.close();

                            listener.onEnd();
                        } else {
                            listener.onStart();
                        }
                    } else {
                        listener.onStart();
                    }
                } catch (Exception e) {
                    // Any I/O error while writing, including failure to create the file, ends in
                    // onStart like a network failure.
                    listener.onStart();
                }
            }

        });
    }

    /**
     * 下载apk
     */
    public static void downloadApk(final String url,final  String version,final   PlayerListener listener) {

        // Same URL check as downloadFile; streaming and naming happen in ApkDownloadCallback.
        if (!UrlChecks.Companion.isValidUrl(url)) {
            listener.onStart();
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .addHeader("referer", AppUrls.REFERER)
                .build();
        client.newCall(request).enqueue(new ApkDownloadCallback(
                listener,
                version,
                url
        ));
    }


    public static void getWithActivity(final Activity activity, final String urls, final Class<?> clazz, final ResponseHandler okResponse) {
        // Authorization is always sent, even when the saved token is empty (the default).
        Request request = new Request.Builder()
                .url(AppUrls.BASE_URL + "app/v4/" + urls)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("versionType", "1")
                .addHeader("clientType", "android")
                .addHeader("Authorization", Prefs.getString(activity, "token", ""))
                .build();
        client.newCall(request).enqueue(new ActivityJsonCallback(
                activity,
                okResponse,
                clazz
        ));
    }


    public static void postWithHeaders(final Activity activity, final String urls, final Map<String, String> params, final Class<?> clazz, final ResponseHandler okResponse) {
        Request.Builder builder = new Request.Builder()
                .url(AppUrls.BASE_URL + "app/v4/" + urls)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("versionType", "1")
                .addHeader("clientType", "android");

        // Entries of params become request headers, not query or body fields; the request stays a
        // GET since no body is set.
        if (!(params == null || params.isEmpty())) {
            for (String key : params.keySet()) {
                builder.addHeader(key, String.valueOf(params.get(key)));
            }
        }
        String token = Prefs.getString(activity, "token", "");
        // Unlike the other API calls, Authorization is left out entirely when no token is saved.
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Authorization", token);
        }
        client.newCall(builder.build()).enqueue(new ActivityMapCallback(
                activity,
                okResponse,
                clazz
        ));
    }


    public static void getWithContext(final Context context, final String urls, final Class<?> clazz, final ResponseHandler okResponse) {
        Request request = new Request.Builder()
                .url(AppUrls.BASE_URL + "app/v4/" + urls)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("versionType", "1")
                .addHeader("clientType", "android")
                .addHeader("Authorization", Prefs.getString(context, "token", ""))
                .build();
        // ContextJsonCallback calls the handler on OkHttp's thread, not the UI thread.
        client.newCall(request).enqueue(new ContextJsonCallback(
                okResponse,
                context,
                clazz
        ));
    }





    public static void getRaw(final Activity activity, final String path, final ResponseHandler okResponse) {
        Request request = new Request.Builder()
                .url(AppUrls.BASE_URL + "app/v4/" + path)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("versionType", "1")
                .addHeader("clientType", "android")
                .addHeader("Authorization", Prefs.getString(activity, "token", ""))
                .build();
        // RawCallback hands the body over as an unparsed string, with no 401 check.
        client.newCall(request).enqueue(new RawCallback(
                activity,
                okResponse
        ));
    }

    public static void postTagged(final Activity activity, final String path, final FormBody form, final Class<?> clazz, final ResponseHandler okResponse) {
        // No versionType header is sent on POSTs; the path doubles as the request tag, which
        // cancelByTag compares to find calls to drop.
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("clientType", "android")
                .addHeader("Authorization", Prefs.getString(activity, "token", ""))
                .url(AppUrls.BASE_URL + "app/v4/" + path)
                .tag(path)
                .post(form)
                .build();

        client.newCall(request).enqueue(new TagJsonCallback(
                activity,
                okResponse,
                clazz
        ));
    }

    public static void postWithToken(final Context context, final String path, final FormBody form, final Class<?> clazz, final ResponseHandler okResponse) {
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("clientType", "android")
                .addHeader("Authorization", Prefs.getString(context, "token", ""))
                .url(AppUrls.BASE_URL + "app/v4/" + path)
                .post(form)
                .build();
        // Inline callback that, like ContextJsonCallback, runs the handler on OkHttp's thread; it
        // differs in passing the IOException on failure and the raw body when parsing fails.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // Network errors reach the handler through onError with the exception as
                    // argument.
                    okResponse.onError(e);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                try {
                    BaseResData baseResData = JSON.parseObject(body, BaseResData.class);
                    if (baseResData.getCode() == 401) {
                        // A 401 only triggers logout when a context exists; the handler is not
                        // called either way.
                        if (context != null) {
                            logout(INSTANCE, context);
                        }
                    } else {
                        Object data = JSON.parseObject(body, clazz);
                        okResponse.onReadData(data);
                    }
                } catch (Exception e) {
                    // Parsing failure hands the raw body to onError instead.
                    try {
                        okResponse.onError(body);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    public static void logoutAndExit(Context context) {
        // Navigation, the logged-out event and push alias and tag cleanup happen only when a token
        // is still saved; since the token is blanked below, a second 401 in a row clears state
        // again without reopening MainActivity.
        if (!TextUtils.isEmpty(Prefs.getString(context, "token", null))) {
            Intent intent = new Intent(context, MainActivity.class);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK
                // on Android.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            EventBus.getDefault().post(new LoginSuccessEvent(false));
            MobPush.deleteAlias();
            MobPush.cleanTags();
        }
        // Session state is cleared on every call, token or not.
        App.userId = null;
        Prefs.putString(context, "token", "");
        PrefsUtil.clear(context, "userCache");
    }

    public static void getPlain(final String urls, final Class<?> clazz, final ResponseHandler okResponse) {
        // Takes a full URL rather than a path under BASE_URL, and sends no token or client
        // headers.
        Request request = new Request.Builder()
                .url(urls)
                .addHeader("referer", AppUrls.REFERER)
                .build();
        client.newCall(request).enqueue(new PlainJsonCallback(
                okResponse,
                clazz
        ));
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Cancels only calls still waiting in the dispatcher's queue that carry an equal tag; calls
     * already running are not visited. Returns Unit on success or a kotlin Result failure wrapping
     * any throwable.
     */
    public static Object cancelByTag(String tag) {
        Object objectResult;
        Result.Companion componentCompanion = Result.Companion;
        try {
            for (Call call : INSTANCE.getClient().dispatcher().queuedCalls()) {
                if (Intrinsics.areEqual(tag,call.request().tag())) {
                    call.cancel();
                }
            }
            objectResult = Unit.INSTANCE;
        } catch (Throwable th) {
            Result.Companion componentCompanion2 = Result.Companion;
            objectResult = ResultKt.createFailure(th);
        }
        return objectResult;
    }
}
