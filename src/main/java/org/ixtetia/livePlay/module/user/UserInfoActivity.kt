/*
 * Shows the signed-in user's profile and lets them change the avatar, nickname and signature. The
 * cached profile is drawn first, then the server copy from get_user replaces the view and the
 * cache. Each edit round-trips through another activity, and onActivityResult routes it by request
 * code: camera 0 and gallery 1 lead to crop 3, which starts an upload; signature 4 and nickname 5
 * are applied directly. Every change is sent to update_user, and userInfo is updated in memory
 * along the way. The loading layout is shown before each network step and shown as content again
 * on every completion path.
 */
package org.ixtetia.livePlay.module.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.res.attrs.ViewIds
import app.chat.api.requestOssToken
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.http.UploadListener
import app.http.UploadQueue
import app.live.event.LogoutSignal
import app.login.ChatMessageUtils
import app.media.AppUtils
import app.ui.base.AppConfig
import app.ui.dialog.PhotoSelectorDialog
import app.util.Prefs
import app.util.PrefsUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import okhttp3.FormBody

import org.greenrobot.eventbus.EventBus
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.entity.user.UserInfoData
import org.ixtetia.livePlay.widget.MultipleLayout
import org.ixtetia.livePlay.widget.ViewMoreGroupView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class UserInfoActivity : BaseAct() {

    /**
     * Filled from the userCache preference and replaced after get_user succeeds. The edit branches
     * change its fields in place, and updateUser reads them from here.
     */
    private lateinit var userInfo: ExtUserBean
    /**
     * Set just before the camera starts so that the result branch for code 0 can pass the file to
     * CropActivity.
     */
    private var photoPath: String? = null

    override fun getLayoutId(): Int =
        R.layout.activity_userinfo

    override fun initListeners() {
        // 读取用户缓存，读取失败则关闭页面
        try {
            userInfo = PrefsUtil.getObj(this, "userCache", ExtUserBean::class.java)
            updateUserView(userInfo)
        } catch (e: Exception) {
            finish()
            return
        }
        // Reached only when the cache read succeeded, because the catch returns first; the fresh
        // server data then overwrites what was drawn from the cache.
        loadUserInfo(1)
    }

    override fun initData() {
        // Views are found through ViewIds rather than R.id, and each click is passed to a private
        // handler below.
        findViewById<RelativeLayout>(ViewIds.backButton).setOnClickListener { onBackClick(it) }
        findViewById<RelativeLayout>(ViewIds.avatarRow).setOnClickListener { onAvatarClick(it) }
        findViewById<ViewMoreGroupView>(ViewIds.nicknameItem).setOnClickListener { onNicknameClick(it) }
        findViewById<RelativeLayout>(ViewIds.qrCodeRow).setOnClickListener { onQrCodeClick(it) }
        findViewById<ViewMoreGroupView>(ViewIds.signItem).setOnClickListener { onSignClick(it) }
    }

    override fun initWidgets() {
        // No widget-specific initialization needed
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onAvatarClick(view: View) {
        PhotoSelectorDialog(this)
            .setOnClickListener2 { clickedView -> this.onPickerItemClick(clickedView) }
            .show()
    }

    private fun onPickerItemClick(clickedView: View) {
        // R.id.tvCamera and R.id.tvPhoto are views inside PhotoSelectorDialog. The camera option
        // goes through a permission check first, and the gallery option uses request code 1.
        when (clickedView.id) {
            R.id.tvCamera -> openCamera()
            R.id.tvPhoto -> AppUtils.pickImage(this, 1)
        }
    }

    private fun onNicknameClick(view: View) {
        // Request code 5 is matched by the nickname branch in onActivityResult, which reads the
        // edited text from the content extra.
        startActivityForResult<EditNickName2Activity>(5,
            "type" to 0, "name" to userInfo.nickname)
    }

    private fun onQrCodeClick(view: View) {
        startActivity<UserQrCodeActivity>(
            "uid" to Prefs.getString2(this, "userId", ""))
    }

    private fun onSignClick(view: View) {
        // Request code 4 is matched by the signature branch in onActivityResult.
        startActivityForResult<EditSignActivity>(4,
            "sign" to userInfo.sign)
    }

    private fun openCamera() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        // If the camera permission is missing, the code asks for it with request code 2 and does
        // not open the camera in this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 2)
        } else {
            takePhoto()
        }
    }

    private fun takePhoto() {
        val imageFile = AppUtils.createImageFile2(this)
        photoPath = imageFile.absolutePath
        AppUtils.startCamera(this, 0, imageFile)
    }

    private fun loadUserInfo(type: Int) {
        findViewById<MultipleLayout>(ViewIds.loadingLayout).showProgress()
        // Progress is already shown here, but only type 1 sends a request; the single caller
        // passes 1.
        if (type == 1) {
            HttpClient.getWithActivity(this, "get_user", UserInfoData::class.java,
                object : ResponseHandler {
                    override fun onError(handler: Any?) {
                        findViewById<MultipleLayout>(ViewIds.loadingLayout).showContent()
                    }

                    override fun onReadData(response: Any?) {
                        val userData = response as UserInfoData
                        findViewById<MultipleLayout>(ViewIds.loadingLayout).showContent()
                        if (userData.code == 200) {
                            // The cache is written before the view is refreshed, so the next
                            // launch starts from this copy.
                            PrefsUtil.putObject(this@UserInfoActivity, "userCache", userData.data)
                            userInfo = userData.data
                            updateUserView(userData.data)
                            try {
                                // For example, role 5 with is_assistant 1 gives 5. Any exception
                                // is swallowed, so a role failure leaves the view and cache
                                // updates in place.
                                AppConfig.setRole(
                                    if (userData.data.role == 5 && userData.data.is_assistant != 0) 5 else userData.data.role
                                )
                            } catch (e: Exception) {
                            }
                        }
                    }
                })
        }
    }

    private fun updateUserView(user: ExtUserBean) {

        Glide.with(this)
            .load(ChatMessageUtils.rewriteCdnUrl(user.avatar))
            .apply(RequestOptions().placeholder(R.mipmap.icon_default_avatar))
            .into(findViewById<ImageView>(ViewIds.avatarImage))

        // Each profile field goes to its row through setMsgCount, the same call the edit branches
        // use for a single row.
        findViewById<ViewMoreGroupView>(ViewIds.nicknameItem).setMsgCount(user.nickname)
        findViewById<ViewMoreGroupView>(ViewIds.mobileItem).setMsgCount(user.mobile)
        findViewById<ViewMoreGroupView>(ViewIds.usernameItem).setMsgCount(user.username)
        findViewById<ViewMoreGroupView>(ViewIds.signItem).setMsgCount(user.sign)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK is handled. 0 comes from the camera, 1 from the gallery, 3 from
            // cropping, 4 from the signature edit and 5 from the nickname edit.
            when (requestCode) {
                // The camera result carries no data, so the path saved in photoPath is sent
                // instead; the gallery branch sends the picked uri.
                0 -> startActivityForResult<CropActivity>(3,
                    "path" to this.photoPath)
                1 -> if (data != null) {
                    startActivityForResult<CropActivity>(3,
                        "uri" to data.data)
                }
                3 -> if (data != null) {
                    val resultPath = data.getStringExtra("result")
                    // The cropped file path from the result extra is passed on; uploadAvatar
                    // ignores a null or empty path.
                    uploadAvatar(resultPath)
                }
                4 -> {
                    // If the content extra is missing, the whole callback returns. Otherwise the
                    // row and userInfo change before the request is sent.
                    val signContent = data?.getStringExtra("content") ?: return
                    findViewById<ViewMoreGroupView>(ViewIds.signItem).setMsgCount(signContent)

                    userInfo.sign = signContent
                    val body = FormBody.Builder()
                        .add("sign", signContent)
                        .build()
                    // The flags post LogoutSignal on success, but they skip the toast and the
                    // database save.
                    updateUser(body, true, false)
                }
                5 -> {
                    val nickname = data?.getStringExtra("content") ?: return
                    findViewById<ViewMoreGroupView>(ViewIds.nicknameItem).setMsgCount(nickname)
                    userInfo.nickname = nickname
                    val body = FormBody.Builder()
                        .add("nickname", nickname)
                        .build()
                    // With both flags true, success posts LogoutSignal, shows the toast and stores
                    // uid, avatar and the new nickname through DbDao.
                    updateUser(body, true, true)
                }
            }
        }
    }

    private fun uploadAvatar(avatarPath: String?) {
        // Returns before progress is shown, so a cancelled crop leaves the screen unchanged.
        if (avatarPath.isNullOrEmpty()) return
        findViewById<MultipleLayout>(ViewIds.loadingLayout).showProgress()
        // The token callback runs the code in runOnUiThread when there is no token, so the
        // callback is not treated as running on the main thread.
        requestOssToken(this) { ossTokenBean ->
            if (ossTokenBean != null) {
                // A one-element path list is queued with the token's endpoint and bucket. The
                // results come back through AvatarUploadListener.
                UploadQueue(this,
                    ossTokenBean.endpoint,
                    ossTokenBean.bucketName,
                    "avatar",
                    ossTokenBean,
                    AvatarUploadListener(this@UserInfoActivity),
                    listOf(avatarPath)
                )
            } else {
                runOnUiThread { findViewById<MultipleLayout>(ViewIds.loadingLayout).showContent() }
            }
        }
    }

    /**
     * A non-200 code shows the server message. A 200 code posts LogoutSignal only if showToast is
     * true, and saves to the database only if saveToLocal is also true. Progress is hidden on
     * every path.
     */
    private fun updateUser(body: FormBody, showToast: Boolean = true, saveToLocal: Boolean = false) {
        HttpClient.postTagged(this, "update_user", body, BaseResData::class.java,
            object : ResponseHandler {
                override fun onError(handler: Any?) {
                    showToast(ApiErrorHelper.getErrorMessage(handler))
                    findViewById<MultipleLayout>(ViewIds.loadingLayout).showContent()
                }

                override fun onReadData(response: Any?) {
                    val responseData = response as BaseResData
                    if (responseData.code != 200) {
                        showToast(responseData.msg)
                    } else if (showToast) {
                        EventBus.getDefault().post(LogoutSignal())
                        if (saveToLocal) {
                            showToast("修改成功")
                            val dbDao = DbDao.getInstance(applicationContext)
                            dbDao?.saveUser(userInfo.uid, userInfo.avatar, userInfo.nickname)
                        }
                    }
                    findViewById<MultipleLayout>(ViewIds.loadingLayout).showContent()
                }
            })
    }

    // Inner class for avatar upload
    private class AvatarUploadListener(private val activity: UserInfoActivity) : UploadListener {
        /**
         * Upload callbacks are moved onto the UI thread before they touch views or userInfo.
         */
        override fun onFileUploaded(fileUrl: String?, index: Int) {
            activity.runOnUiThread { onAvatarUploaded(activity, fileUrl) }
        }

        override fun onFinished() {
            // No action needed
        }

        override fun onFailure() {
            // On failure the code only hides progress, so the avatar shown and userInfo stay as
            // they were.
            activity.runOnUiThread { hideLoading(activity) }
        }

        private fun hideLoading(activity: UserInfoActivity) {
            activity.findViewById<MultipleLayout>(ViewIds.loadingLayout).showContent()
        }

        private fun onAvatarUploaded(activity: UserInfoActivity, fileUrl: String?) {
            Glide.with(activity).load(fileUrl)
                .into(activity.findViewById<ImageView>(ViewIds.avatarImage))
            val body = FormBody.Builder()
                .add("avatar", fileUrl.toString())
                .build()
            // This call hides the progress that uploadAvatar started, once the update_user request
            // completes.
            activity.updateUser(body, true, false)
            val dbDao = DbDao.getInstance(activity.applicationContext)
            // The upload code saves to the database itself because the avatar update calls
            // updateUser with saveToLocal false. It passes fileUrl because userInfo.avatar is only
            // updated on the next line.
            dbDao?.saveUser(activity.userInfo.uid, fileUrl.toString(), activity.userInfo.nickname)
            activity.userInfo.avatar = fileUrl
        }
    }
}
