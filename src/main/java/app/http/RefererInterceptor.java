/*
 * Adds a referer header with the current AppUrls.referer to every request; the value is read per
 * request, and addHeader keeps any referer already present.
 */
package app.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RefererInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String referer = AppUrls.referer;
        return chain.proceed(builder.addHeader("referer", referer).build());
    }
}
