/*
 * Replaces the parameters of requests to the API host with one rsa_str parameter holding them
 * RSA-encrypted. intercept gathers a POST form or a GET query into a JSON object. encryptParams
 * Base64-encodes that JSON and encrypts it chunk by chunk through encryptChunk, giving a JSON
 * array of ciphertexts that is sent as a form field or query parameter. The public key is read
 * from an asset once, at class load, and shared by every call.
 */
package app.http;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.io.ByteStreamsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.crypto.RsaCipher;
import app.ui.base.AppConfig;

import kotlin.text.StringsKt;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class RsaSignInterceptor implements Interceptor {
    public final String encryptParams(String orgi) {
        boolean empty = orgi.length() == 0;
        if (empty) {
            return orgi;
        } else {
            Charset utf8 = Charsets.UTF_8;
            byte[] b64 = orgi.getBytes(utf8);
            // Base64.DEFAULT wraps lines, so the chunked text includes newline characters.
            b64 = Base64.encode(b64, Base64.DEFAULT);
            String contentBase64 = new String(b64, utf8);
            JSONArray jb = new JSONArray();

            try {
                // The Base64 text is encrypted in chunks of 501 characters
                int loopNum = (int) (float) Math.floor((float) contentBase64.length() / (float) 501);
                Iterable chunkRange = RangesKt.until(0, loopNum);


                Iterator chunkIterator = chunkRange.iterator();

                while (chunkIterator.hasNext()) {
                    int index = ((IntIterator) chunkIterator).nextInt();
                    byte[] key = publicKey;
                    String chunk = contentBase64.substring(index * 501, (index + 1) * 501);
                    jb.add(this.encryptChunk(key, chunk));
                }

                // The remainder, here 1200 % 501 = 198 characters from 1002, becomes a third
                // chunk; a length that divides evenly adds none.
                if (contentBase64.length() % 501 > 0) {
                    byte[] key = publicKey;
                    String lastChunk = contentBase64.substring(501 * loopNum, contentBase64.length());
                    jb.add(this.encryptChunk(key, lastChunk));
                }
            } catch (Exception e) {

            }

            // Any encryption failure stops the loop, and the chunks done so far are still
            // returned, possibly as an empty array.
            String result = jb.toJSONString();
            return result;
        }
    }

    public final String encryptChunk(byte[] publicKey, String orgi) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean empty = orgi.length() == 0;
        if (empty) {
            return orgi;
        } else {
            // The key is passed as the UTF-8 text of the asset bytes.
            String encrypted = RsaCipher.encryptWithPublicKey(orgi, new String(publicKey, Charsets.UTF_8));
            try {
                // Every slash in the ciphertext becomes backslash-slash before it goes into the
                // array.
                encrypted = StringsKt.replace(encrypted, "/", "\\/", false);
            } catch (Exception e) {
            }

            return encrypted;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        String urlString = url.toString();
        String apiUrl = AppUrls.apiUrl;
        // A plain, case-sensitive substring match on the full URL; other requests pass through
        // untouched at the end.
        if (StringsKt.contains(urlString, apiUrl, false)) {
            Request request;
            if (StringsKt.equals(chain.request().method(), "post", true)) {
                FormBody.Builder formBuilder = null;
                JSONObject jb = new JSONObject();
                RequestBody body = chain.request().body();
                Iterable indices;
                Iterator indexIterator;
                // A POST with no body leaves jb empty and is sent as is, so the null formBuilder
                // is never reached.
                if (body != null) {
                    formBuilder = new FormBody.Builder();
                    if (body instanceof FormBody) {
                        indices = RangesKt.until(0, ((FormBody) body).size());
                        indexIterator = indices.iterator();
                        while (indexIterator.hasNext()) {
                            int index = ((IntIterator) indexIterator).nextInt();
                            FormBody formBody = (FormBody) body;
                            // A repeated field name keeps only its last value, since put
                            // overwrites.
                            jb.put(formBody.name(index), formBody.value(index));
                        }
                    }else if (!TextUtils.isEmpty(chain.request().url().query())) {
                        indices = CollectionsKt.getIndices(chain.request().url().queryParameterNames());
                        indexIterator = indices.iterator();
                        while (indexIterator.hasNext()) {
                            int index = ((IntIterator) indexIterator).nextInt();
                            jb.put(chain.request().url().queryParameterName(index), chain.request().url().queryParameterValue(index));
                        }
                    }
                }

                if (!jb.isEmpty()) {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    String json = jb.toJSONString();
                    String paramName = "rsa_str";
                    // The new form holds only rsa_str, so the plain fields are dropped; in the
                    // query case above, the query stays in the URL.
                    request = requestBuilder.post(formBuilder.add(paramName, this.encryptParams(json)).build()).build();
                } else {
                    request = chain.request();
                }

                return chain.proceed(request);
            } else if (StringsKt.equals(chain.request().method(), "get", true)) {
                JSONObject jb = new JSONObject();
                Iterator indexIterator = CollectionsKt.getIndices(chain.request().url().queryParameterNames()).iterator();
                while (indexIterator.hasNext()) {
                    int index = ((IntIterator) indexIterator).nextInt();
                    jb.put(chain.request().url().queryParameterName(index), chain.request().url().queryParameterValue(index));
                }

                if (!jb.isEmpty()) {
                    jb.toJSONString();
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    HttpUrl.Builder urlBuilder = url.newBuilder();
                    String json = jb.toJSONString();
                    String paramName = "rsa_str";
                    // Unlike POST, the plain query parameters stay in the URL and rsa_str is
                    // appended after them.
                    request = requestBuilder.url(urlBuilder.addQueryParameter(paramName, this.encryptParams(json)).build()).build();
                } else {
                    request = chain.request();
                }

                return chain.proceed(request);
            }
        }

        // Methods other than GET and POST, and non-API URLs, go through unchanged.
        return chain.proceed(chain.request());
    }

    static {
        try {
            // Runs once at class load, so AppConfig must already have a context; any failure is
            // rethrown and the class cannot be initialized.
            InputStream stream = AppConfig.getAppContext().getAssets().open("hiqiu_public.pem");
            publicKey = ByteStreamsKt.readBytes(stream);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final RsaSignInterceptor.RsaSignCompanion companion = new RsaSignInterceptor.RsaSignCompanion();
    public static final byte[] publicKey;

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged, checked or not;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    public static final class RsaSignCompanion {

        public RsaSignCompanion() {
        }

    }
}
