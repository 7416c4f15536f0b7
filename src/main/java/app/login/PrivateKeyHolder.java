/*
 * Loads a PEM private key from the app's assets once, when the class initializes, and uses it to
 * decrypt a JSON array of ciphertext strings. decrypt parses the array, decrypts each element
 * through RsaCipher with the key as UTF-8 text, and joins the results in order.
 */
package app.login;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.Iterator;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import app.ui.base.AppConfig;
import app.crypto.RsaCipher;

/**
 * 描述：读取 assets 中的私钥，并解密 JSON 数组中的各段密文
 *
 */
public final class PrivateKeyHolder {
    /**
     * If the asset cannot be read, the error escapes the static initializer, so the first use of
     * this class fails.
     */
    public static final byte[] privateKey = readPrivateKey();

    private static byte[] readPrivateKey() {
        try {
            Context context = AppConfig.getAppContext();
            InputStream inputStream = context.getAssets().open("hiqiu_private.pem");
            return ByteStreamsKt.readBytes(inputStream);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static String decrypt(String clearText) {
        try {
            StringBuilder builder = new StringBuilder();
            Iterable<String> parseArray = JSON.parseArray(clearText, String.class);
            Intrinsics.checkNotNullExpressionValue(parseArray, "parseArray(clearText, String::class.java)");
            Iterator<String> it2 = parseArray.iterator();
            while (it2.hasNext()) {
                builder.append(RsaCipher.decryptWithPrivateKey(it2.next(), new String(getPrivateKey(), Charsets.UTF_8)));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure, such as malformed JSON or an element that fails to decrypt, gives null;
            // an empty array gives an empty string.
            return null;
        }
    }

    public static byte[] getPrivateKey() {
        return privateKey;
    }

    // 原样抛出受检异常，无需声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
