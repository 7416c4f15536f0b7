/*
 * Shows a QR code for the user id passed in the uid extra, with the avatar, account name and
 * nickname read from the userCache preference. The QR image address comes from a get_qrcode
 * request and is kept for saving. Saving first needs the write-storage permission: either it is
 * already granted or it arrives through onRequestPermissionsResult with request code 0, and then
 * checkInstallPermission must pass before DownloadUtils stores the image.
 */
package org.ixtetia.livePlay.module.user

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import app.res.attrs.ViewIds
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.login.DownloadUtils
import app.util.PrefsUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.SingleData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.extension.checkInstallPermission
import org.ixtetia.livePlay.widget.CustomRoundImageView

class UserQrCodeActivity : BaseAct() {

    /**
     * Stays null until get_qrcode returns code 200, so tapping save before then does nothing.
     */
    private var qrCodeUrl: String? = null
    private var uid: String? = null

    override fun getLayoutId(): Int =
        R.layout.activity_user_qr_code

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        // This value must be present, because loadQrCode asserts it is non-null when it builds the
        // request.
        uid = intent.getStringExtra("uid")
        try {
            val userInfo = PrefsUtil.getObj(
                this, "userCache",
                ExtUserBean::class.java
            )
            Glide.with(this).load(userInfo.avatar).into(findViewById<CustomRoundImageView>(ViewIds.avatarImage))
            findViewById<TextView>(ViewIds.accountText).text = "H球号：${userInfo.username}"
            findViewById<TextView>(ViewIds.nicknameText).text = userInfo.nickname
        } catch (e: Exception) {
            // ignore
        }
        loadQrCode(0)
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.backButton).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.saveButton).setOnClickListener { onSaveClick(it) }
    }

    override fun initWidgets() {

    }

    fun onSaveClick(view: View) {
        if (isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        } else {
            saveQrCode()
        }
    }

    private fun saveQrCode() {
        if (!checkInstallPermission(this)) return
        // The property is copied to a local value so the null check can smart-cast it, since a
        // mutable property cannot be smart-cast.
        val qrCodeUrl = this.qrCodeUrl;
        if (qrCodeUrl != null) {
            DownloadUtils.saveImageToLocal(
                this,
                qrCodeUrl
            ) { message -> showToast(message) }
        }
    }

    /**
     * The type argument is not read; the request always sends type 1 with the uid as gid.
     */
    fun loadQrCode(type: Int) {
        findViewById<TransLayout>(ViewIds.loadingLayout).showProgress()
        // The !! throws NullPointerException if the activity was started without a uid extra.
        val body = FormBody.Builder().add("type", "1").add("gid", this.uid!!).build()
        HttpClient.postTagged(this, "get_qrcode", body, SingleData::class.java, object : ResponseHandler {
            override fun onError(obj: Any?) {
                findViewById<TransLayout>(ViewIds.loadingLayout).showContent()
                showToast(ApiErrorHelper.getErrorMessage(obj))
            }

            override fun onReadData(obj: Any?) {
                val singleData = obj as SingleData
                findViewById<TransLayout>(ViewIds.loadingLayout).showContent()
                if (singleData.code == 200) {
                    qrCodeUrl = singleData.data.qr_url
                    Glide.with(this@UserQrCodeActivity).load(singleData.data.qr_url).apply(RequestOptions()).into(findViewById<ImageView>(ViewIds.qrCodeImage))
                } else {
                    showToast(singleData.msg)
                }
            }
        })
    }

    override fun onRequestPermissionsResult(i: Int, strArr: Array<String>, iArr: IntArray) {
        super.onRequestPermissionsResult(i, strArr, iArr)
        // Request code 0 matches onSaveClick. A first result of 0 equals
        // PackageManager.PERMISSION_GRANTED, and an empty result array, as from a cancelled
        // request, does nothing.
        if (i == 0 && iArr.isNotEmpty() && iArr[0] == 0) {
            saveQrCode()
        }
    }
}
