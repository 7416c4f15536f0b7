package org.ixtetia.livePlay.module.user

import android.view.View
import android.widget.TextView
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.auth.checkLogin
import app.ui.dialog.CleanCacheDialog
import app.ui.dialog.ExitLoginDialog
import app.util.Prefs
import com.bumptech.glide.Glide
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.module.user.secrecy.SecrecyActivity
import org.ixtetia.livePlay.widget.ViewMoreGroupView
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * 设置 (Me → 设置): the security lock, notification settings, cache clearing, about us and
 * logout (shown only with a token).
 */
class OtherSetActivity : BaseAct() {

    override fun getLayoutId(): Int = R.layout.activity_other_set

    override fun initWidgets() {}

    override fun initListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<View>(R.id.itemSecrecy).setOnClickListener {
            if (checkLogin(this, true)) startActivity<SecrecyActivity>()
        }
        findViewById<View>(R.id.itemNotify).setOnClickListener { startActivity<SetNotifyActivity>() }
        findViewById<View>(R.id.itemAbout).setOnClickListener { startActivity<AboutUsActivity>() }
        findViewById<View>(R.id.itemCleanCache).setOnClickListener {
            CleanCacheDialog(this).setOnClickListener2 { cleanCache() }.show()
        }
        findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            ExitLoginDialog(this).setOnClickListener2 { requestLogout() }.show()
        }
    }

    override fun initData() {
        showCacheSize()
    }

    override fun onResume() {
        super.onResume()
        val token = Prefs.getString2(this, "token", "")
        findViewById<TextView>(R.id.tvLogout).visibility = if (token.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showCacheSize() {
        val size = sizeOf(cacheDir) + (externalCacheDir?.let { sizeOf(it) } ?: 0L)
        findViewById<ViewMoreGroupView>(R.id.itemCleanCache).setMsgCount(
            if (size < 1024 * 1024) String.format("%.1fKB", size / 1024.0) else String.format("%.1fMB", size / 1024.0 / 1024.0))
    }

    private fun sizeOf(f: File): Long = if (f.isDirectory) (f.listFiles() ?: emptyArray()).sumOf { sizeOf(it) } else f.length()

    /** Empties the app's cache folders (Glide's disk cache lives there) and its memory cache. */
    private fun cleanCache() {
        Glide.get(this).clearMemory()
        cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        showCacheSize()
        showToast("清除成功")
    }

    /** The server forgets the token; the local session is cleared whatever it answers. */
    private fun requestLogout() {
        HttpClient.postTagged(this, "login_out", FormBody.Builder().build(), BaseResData::class.java, object : ResponseHandler {
            override fun onError(data: Any?) {
                logout()
            }

            override fun onReadData(data: Any?) {
                logout()
            }
        })
    }

    private fun logout() {
        HttpClient.logoutAndExit(this)
        finish()
    }
}
