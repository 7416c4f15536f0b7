package app.http

import java.io.IOException
import java.net.SocketTimeoutException
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiErrorHelperTest {
    @Test
    fun eachErrorPayloadGivesItsText() {
        assertEquals("亲，您的手机网络不太顺畅喔~", ApiErrorHelper.getErrorMessage(SocketTimeoutException()))
        assertEquals("请求错误", ApiErrorHelper.getErrorMessage(IOException("reset")))
        assertEquals("请求错误", ApiErrorHelper.getErrorMessage(null))
        assertEquals("请求错误", ApiErrorHelper.getErrorMessage(""))
        assertEquals("验证码错误", ApiErrorHelper.getErrorMessage("验证码错误"))
    }

    @Test
    fun anUnreadableAnswerBodyGivesTheServersMsg() {
        assertEquals("手机号已注册", ApiErrorHelper.getErrorMessage("""{"code":500,"msg":"手机号已注册","data":[]}"""))
        assertEquals("请求错误", ApiErrorHelper.getErrorMessage("""{"code":500}"""))
        assertEquals("手机号已注册", "手机号已注册".errorMessage())
    }
}
