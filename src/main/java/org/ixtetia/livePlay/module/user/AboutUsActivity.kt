/*
 * Shows the app name with the installed version in the title and lets the user check for and
 * download a newer APK. A check posts to the version endpoint and compares the returned
 * version_num with the installed version through compareVersions. It builds an UpdateDialog only
 * when the server's version is higher, and the dialog's button hands the response to
 * onDownloadRequested, which starts ApkUpdater. Download progress comes back as EventBus
 * TitleStyle events, which downApkEvent applies to the same dialog held in downloadDialog. The
 * EventBus registration made in initListeners is released in onDestroy.
 */
package org.ixtetia.livePlay.module.user

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.res.attrs.ViewIds
import app.ui.dialog.UpdateDialog
import app.live.event.TitleStyle
import app.http.ApkUpdater
import app.http.HttpClient
import app.http.ResponseHandler
import app.http.UrlChecks
import com.galnera.mylibrary.widget.TransLayout
import app.media.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.UpdateData
import org.ixtetia.livePlay.widget.GradientTextView

class AboutUsActivity : BaseAct() {

    /**
     * Stays null until a check finds a newer server version, and is replaced on each such check;
     * downloadApk and downApkEvent act on it only while it is non-null and showing, so events
     * arriving with no dialog open are dropped.
     */
    private var downloadDialog: UpdateDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        // Pairs with the unregister in onDestroy; downApkEvent receives nothing before this call.
        EventBus.getDefault().register(this)
        findViewById<TextView>(ViewIds.tvTitle).text = resources.getString(R.string.app_name) + " v" + AppUtils.getVersionName(this)
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.ivBack).setOnClickListener { view: View -> this.onBackClick(view) }
        findViewById<GradientTextView>(ViewIds.tvCheckUpdate).setOnClickListener { view: View -> this.onCheckUpdateClick(view) }
    }

    override fun initWidgets() {}

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCheckUpdateClick(view: View) {
        checkUpdate(0)
    }

    /**
     * Data is the UpdateData response the dialog was built from; an empty url ends in a failure
     * toast and leaves the dialog as it is.
     */
    private fun onDownloadRequested(data: Any, view: View) {
        val updateData: UpdateData = data as UpdateData
        if (!TextUtils.isEmpty(updateData.data.url)) {
            val url: String = updateData.data.url
            val versionNum: String = updateData.data.version_num
            downloadApk(url, versionNum)
        } else {
            showToast("下载失败")
        }
    }

    fun downloadApk(url: String, versionNum: String) {
        // A url that fails UrlChecks closes any open dialog and starts no download.
        if (!UrlChecks.isValid(url)) {
            if (downloadDialog != null && downloadDialog!!.isShowing) {
                downloadDialog!!.dismiss()
            }
            return
        }
        showToast("正在下载")
        ApkUpdater.downloadApk(url, versionNum)
    }

    fun checkUpdate(forceLevel: Int) {
        findViewById<TransLayout>(ViewIds.state_views).showLoading()
        HttpClient.postWithHeaders(
            this,
            "get_version?&channel=hiqiu_h&version=1.0.7", null,
            UpdateData::class.java, object : ResponseHandler {
                override fun onError(data: Any) {
                    findViewById<TransLayout>(ViewIds.state_views).showContent()
                }

                override fun onReadData(data: Any) {
                    data as UpdateData
                    // only offer the dialog when the server version is newer than the installed one
                    if (data.data != null && compareVersions(data.data.version_num, AppUtils.getVersionName(this@AboutUsActivity)) > 0) {
                        // The first argument is the sign of comparing force_version with the
                        // installed version, e.g. force 2.0 against installed 1.9 is positive and
                        // equal versions give 0.
                        downloadDialog = UpdateDialog(this@AboutUsActivity)
                            .setData(
                                compareVersions(data.data.force_version, AppUtils.getVersionName(this@AboutUsActivity)),
                                data.data.explain,
                                data.data.version_num
                            )
                        if (downloadDialog != null) {
                            downloadDialog!!.setOnClickListener2 { view: View ->
                                onDownloadRequested(
                                    data,
                                    view
                                )
                            }
                        }
                        if (downloadDialog != null) {
                            downloadDialog!!.show()
                        }
                    } else {
                        showToast("已是最新版本")
                    }
                    // Runs whether or not a dialog was shown, so the loading state set at the top
                    // of checkUpdate ends on every response; onError does the same on failure.
                    findViewById<TransLayout>(ViewIds.state_views).showContent()
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downApkEvent(event: TitleStyle) {
        // Index 1 events carry progress in scale; at 1 or above, resetDownloadState runs before
        // the final updateProgress.
        if (event.index == 1) {
            if (downloadDialog != null && downloadDialog!!.isShowing) {
                if (event.scale >= 1) {
                    downloadDialog!!.resetDownloadState()
                }
                downloadDialog!!.updateProgress(event.scale)
            }
        } else if (event.index == 3) {
            if (downloadDialog != null && downloadDialog!!.isShowing) {
                // Index 3 closes the dialog unless its force level is 1, in which case the dialog
                // stays up.
                if (downloadDialog!!.getForceLevel() != 1) {
                    downloadDialog!!.dismiss()
                }
            }
        }
    }

    /**
     * Compares the dot-separated parts numerically from left to right, reading each part's leading
     * digits and using 0 for a missing or non-numeric part, and returns the first nonzero Long
     * comparison, else 0. For example, 1.2.10 against 1.2.9 compares 10 with 9 and is positive,
     * 1.2 against 1.2.0 is 0, and 2.0-beta reads its second part as 0.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i)?.trim()?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            val y = pb.getOrNull(i)?.trim()?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
