/*
 * An OkHttp interceptor that logs each response, under the tag NetLgo, as the request URL followed
 * by the body decoded as UTF-8. It then returns the response unchanged. With no body, the log line
 * ends in null.
 */
package app.http;

import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util.Logger;

public final class LogResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Logger.LogWriter logger = Logger.instance;
        StringBuilder message = (new StringBuilder()).append(' ').append(chain.request().url()).append(" result: ");
        ResponseBody body = response.body();
        String result;
        if (body != null) {
            BufferedSource source = body.source();
            if (source != null) {
                // Buffers the whole body in memory first, so the peeked copy sees all of it rather
                // than only what had arrived; a large download is held in full.
                source.request(Long.MAX_VALUE);
                // Read a copy so the body stays available to the caller
                BufferedSource copy = source.getBuffer().peek();
                String charsetName = "utf-8";
                Charset utf8 = Charset.forName(charsetName);
                result = copy.readString(utf8);
                logger.write("NetLgo", message.append(result).toString());
                return response;
            }
        }

        result = null;
        logger.write("NetLgo", message.append((Object) result).toString());
        return response;
    }
}
