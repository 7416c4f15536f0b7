package backend

import backend.StandInServer.Fail
import backend.StandInServer.Req
import com.alibaba.fastjson.JSONObject
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID

/**
 * Stands in for the back end's sign-up and code endpoints (SignActivity, ResetPwdActivity,
 * ForgetSecrecyActivity): image captchas kept under a key in [Store.captchas], SMS codes kept for
 * a phone in [Store.smsCodes]. Each code is made anew; the SMS that a phone would receive is
 * printed on the server's console. Called by [Api] under its lock.
 */
class Auth(private val server: StandInServer) {
    private val store get() = server.store
    private val random = SecureRandom()

    fun handle(r: Req, path: String): Any? = when (path) {
        "get_captcha" -> captcha()
        // send_sms: phone[, img_code, key] — where a key is sent, its captcha must be typed first
        "send_sms" -> {
            if (r.p("key").isNotEmpty() && store.captchas.remove(r.p("key"))?.equals(r.p("img_code"), true) != true) throw Fail(400, "图形验证码错误")
            if (!Regex("1[3-9]\\d{9}").matches(r.p("phone"))) throw Fail(400, "手机号错误")
            val code = (0 until 6).map { random.nextInt(10) }.joinToString("")
            store.smsCodes[r.p("phone")] = code
            println("SMS to " + r.p("phone") + ": 您的验证码是 " + code)
            null
        }
        // register: mobile, password, code — answers the new user with its token, as login does
        "register" -> {
            use(r.p("mobile"), r.p("code"))
            if (store.users.values.any { it.mobile == r.p("mobile") }) throw Fail(400, "该手机号已注册")
            if (r.p("password").isEmpty()) throw Fail(400, "请输入密码")
            store.addUser("用户" + r.p("mobile").takeLast(4), r.p("mobile"), r.p("password")).let { it.toJson().fluentPut("token", it.token) }
        }
        // reset_password: phone, code, password
        "reset_password" -> {
            val user = store.users.values.firstOrNull { it.mobile == r.p("phone") } ?: throw Fail(400, "该手机号未注册")
            if (r.p("password").isEmpty()) throw Fail(400, "请输入密码")
            use(r.p("phone"), r.p("code"))
            user.password = r.p("password")
            null
        }
        // check_code: code — the one sent to the logged-in user's phone
        "check_code" -> use((r.user ?: throw Fail(401, "请先登录")).mobile ?: "", r.p("code"))
        else -> throw Fail(404, "no such endpoint: " + r.path)
    }

    /** Takes the code kept for the phone if it is the one given; otherwise refuses. */
    private fun use(phone: String, code: String): Any? {
        if (code.isEmpty() || store.smsCodes[phone] != code) throw Fail(400, "验证码错误")
        store.smsCodes.remove(phone)
        return null
    }

    /** `get_captcha`: four letters and digits drawn on a PNG, answered as a data URI with its key. */
    private fun captcha(): JSONObject {
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val code = (0 until 4).map { chars[random.nextInt(chars.length)] }.joinToString("")
        val key = UUID.randomUUID().toString().replace("-", "")
        store.captchas[key] = code
        val image = java.awt.image.BufferedImage(120, 40, java.awt.image.BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = java.awt.Color.WHITE
            fillRect(0, 0, 120, 40)
            font = java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 26)
            code.forEachIndexed { i, c ->
                color = java.awt.Color(random.nextInt(160), random.nextInt(160), random.nextInt(160))
                drawString(c.toString(), 10 + i * 26, 28 + random.nextInt(6))
            }
            dispose()
        }
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        return JSONObject().fluentPut("img", "data:image/png;base64," + Base64.getEncoder().encodeToString(png)).fluentPut("key", key)
    }
}
