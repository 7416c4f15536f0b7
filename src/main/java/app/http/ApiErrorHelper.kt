package app.http

import com.alibaba.fastjson.JSON
import java.net.SocketTimeoutException

/**
 * Turns what a [ResponseHandler.onError] receives (an error text, the exception, or a raw body
 * that could not be read as the expected class) into the text shown to the user.
 */
object ApiErrorHelper {

    const val NETWORK_SLOW = "亲，您的手机网络不太顺畅喔~"
    const val REQUEST_ERROR = "请求错误"

    /**
     * Timeouts give NETWORK_SLOW, blank text gives REQUEST_ERROR, a JSON body gives its msg, and
     * other text is shown as it stands. Anything else, the null included, gives REQUEST_ERROR.
     */
    @JvmStatic
    fun getErrorMessage(error: Any?): String = when (error) {
        is SocketTimeoutException -> NETWORK_SLOW
        is String -> if (error.isBlank()) REQUEST_ERROR else msgOfBody(error) ?: error
        else -> REQUEST_ERROR
    }

    /** A raw `{code,msg,…}` body gives its msg; other text gives null. */
    private fun msgOfBody(text: String): String? {
        val t = text.trim()
        if (!t.startsWith("{")) return null
        return try {
            // A JSON object without a non-blank msg gives REQUEST_ERROR rather than the raw body.
            // Text starting with "{" that fails to parse is shown as it stands.
            JSON.parseObject(t)?.getString("msg")?.takeIf { it.isNotBlank() } ?: REQUEST_ERROR
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic fun getMessage(error: Any?) = getErrorMessage(error)
    @JvmStatic fun message(error: Any?) = getErrorMessage(error)
    @JvmStatic fun errorMessage(error: Any?) = getErrorMessage(error)
    @JvmStatic fun getErrorMsg(error: Any?) = getErrorMessage(error)
    @JvmStatic fun parse(error: Any?) = getErrorMessage(error)
    @JvmStatic fun parseError(error: Any?) = getErrorMessage(error)
}

fun Any?.errorMessage(): String = ApiErrorHelper.getErrorMessage(this)
