package org.ixtetia.livePlay.module.other

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.camera.CameraManager
import app.media.AppUtils
import app.res.attrs.ViewIds
import com.google.zxing.BinaryBitmap
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.module.contact.UserDetailsActivity

/**
 * 扫一扫, from the chat tab's "+" menu: the camera's preview through CameraManager, a frame at a
 * time decoded by ZXing until a QR code reads. A group's card (hiqiu://group/<gid>, as get_qrcode
 * draws it) opens ScanGroupDetailsActivity to join it, a user's card (hiqiu://user/<uid>) the
 * user's details.
 */
class ScanActivity : BaseAct(), SurfaceHolder.Callback {
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == DECODE) decode(msg.obj as ByteArray, msg.arg1, msg.arg2) else focus()
        true
    }
    private var surface: SurfaceHolder? = null

    private fun focus(): Unit = CameraManager.getInstance().requestAutoFocus(handler, FOCUS)

    override fun getLayoutId() = R.layout.activity_scan

    override fun initWidgets() {
        CameraManager.init(applicationContext)
        CameraManager.frameWidth = AppUtils.dp2px(this, 240f).toInt()
        CameraManager.frameHeight = CameraManager.frameWidth
    }

    override fun initListeners() {
        findViewById<View>(ViewIds.rlBack).setOnClickListener { finish() }
        findViewById<SurfaceView>(R.id.surfaceView).holder.addCallback(this)
    }

    override fun initData() {
        if (!granted()) ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
    }

    private fun granted() = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (granted()) open() else showToast("请允许使用相机后再扫一扫")
    }

    override fun onResume() {
        super.onResume()
        open()
    }

    override fun onPause() {
        super.onPause()
        CameraManager.getInstance().stopPreview()
        CameraManager.getInstance().closeDriver()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surface = holder
        open()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surface = null
    }

    /** Once the surface is there and the camera allowed: the preview, a frame to decode, focusing. */
    private fun open() {
        val holder = surface ?: return
        if (!granted()) return
        val camera = CameraManager.getInstance()
        try {
            camera.openDriver(holder)
        } catch (e: Exception) {
            showToast("无法打开相机")
            return
        }
        camera.startPreview()
        camera.requestPreviewFrame(handler, DECODE)
        focus()
    }

    /** The preview is landscape and the screen portrait: the frame is turned a quarter, then read. */
    private fun decode(data: ByteArray, width: Int, height: Int) {
        val turned = ByteArray(data.size)
        for (y in 0 until height) for (x in 0 until width) turned[x * height + height - y - 1] = data[x + y * width]
        val text = try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(CameraManager.getInstance().buildLuminanceSource(turned, height, width)))).text
        } catch (e: Exception) {
            null
        }
        val card = text?.let { Uri.parse(it) }?.takeIf { it.scheme == "hiqiu" && !it.lastPathSegment.isNullOrEmpty() }
        when (card?.host) {
            "group" -> startActivity(Intent(this, ScanGroupDetailsActivity::class.java).putExtra("gid", card.lastPathSegment))
            "user" -> startActivity(Intent(this, UserDetailsActivity::class.java).putExtra("uid", card.lastPathSegment))
            else -> {
                if (text != null) showToast("无法识别的二维码")
                CameraManager.getInstance().requestPreviewFrame(handler, DECODE)
                return
            }
        }
        finish()
    }

    companion object {
        private const val DECODE = 1
        private const val FOCUS = 2
    }
}
