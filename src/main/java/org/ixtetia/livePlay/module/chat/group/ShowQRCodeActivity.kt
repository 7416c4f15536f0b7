/*
 * Fetches a group's QR code from the server, shows it, and lets the user save it to local storage.
 * The group id comes from the "gid" extra. On start, a get_qrcode form request is posted, and a
 * response with code 200 sets qrUrl and loads the image. Saving needs both the storage permission
 * and a qrUrl, so the save button and the permission result both go through _down.
 */
package org.ixtetia.livePlay.module.chat.group

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.res.attrs.ViewIds
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.login.DownloadUtils

import androidx.core.app.ActivityCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.SingleData
import org.ixtetia.livePlay.extension.checkOreo

import okhttp3.FormBody

class ShowQRCodeActivity : BaseAct() {
	private var qrUrl: String? = null
	private var groupId : String? = null /* 群组ID*/

	override fun getLayoutId() = R.layout.activity_qr_code

	override fun initListeners() {
		this.groupId = this.intent.getStringExtra("gid")
		val groupName= this.intent.getStringExtra("groupId")
		// The "groupId" extra is shown when it is non-empty. Otherwise the gid is shown, which
		// reads "null" if that extra is also missing.
		if (!TextUtils.isEmpty(groupName)) findViewById<TextView>(ViewIds.tvGroupId).text =groupName else findViewById<TextView>(ViewIds.tvGroupId).text =groupId.toString()
		requestQrCode(0)
	}

	override fun initData() {
		findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener {
			finish()
		}
		findViewById<TextView>(ViewIds.tvSave).setOnClickListener {
			// Request code 0 here must match the check in onRequestPermissionsResult.
			if (isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				ActivityCompat.requestPermissions(
					this, arrayOf(
						Manifest.permission.WRITE_EXTERNAL_STORAGE
					), 0
				)
			}else{
				_down()
			}
		}
	}

	override fun initWidgets() {
	}
	/**
	 * 保存二维码图片
	 */
	private fun _down() {
		// Saving stops silently whenever checkOreo returns false.
		if (!checkOreo(this@ShowQRCodeActivity)) {
			return
		}
		// qrUrl is set only by a code-200 response, so before that, or after a failed request,
		// saving just shows an error toast.
		if (qrUrl == null) {
			showToast("网络异常, 图片保存失败")
			return
		}
		// The message passed to the callback is shown as a toast.
		DownloadUtils.saveImageToLocal(this@ShowQRCodeActivity, qrUrl!!) {
			showToast(it)
		}
	}

	/**
	 * 请求群二维码
	 */
	private fun requestQrCode(type : Int) {
		HttpClient.postTagged(this, "get_qrcode",
			FormBody.Builder().add("type", "2").add("gid", "${this.groupId}")
				.build(), SingleData::class.java,
			object : ResponseHandler {


				override fun onError(res: Any?) {
					showToast(ApiErrorHelper.getErrorMessage(res))
				}

				override fun onReadData(t: Any?) {
					val res : SingleData = t as SingleData
					// Any other code leaves qrUrl null and the image empty, with no message.
					if (res.code == 200) {
						qrUrl = res.data.qr_url
						Glide.with(this@ShowQRCodeActivity).
						load(res.data.qr_url).
						apply(RequestOptions().centerCrop()).
						into(findViewById<ImageView>(ViewIds.ivQrCode))
					}
				}})
	}
	override fun onRequestPermissionsResult(
		requestCode: Int, permissions: Array<out String>, grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		if (requestCode==0){
			// Only one permission is requested, so the first result decides whether to save.
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				_down()
			}
		}
	}
}
