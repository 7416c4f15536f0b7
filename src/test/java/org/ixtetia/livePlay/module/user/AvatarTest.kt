/*
 * Tests the avatar picker reached from the Me tab's user info screen. The camera choice must start
 * ACTION_IMAGE_CAPTURE with a writable FileProvider content URI. The album choice feeds a 400×400
 * red PNG back as the pick result and passes the crop intent to CropActivity. CropActivity's
 * result goes back to the info screen. The test then checks that the server stored a JPEG that is
 * red at its centre, and that the Me tab's avatar turns red.
 */
package org.ixtetia.livePlay.module.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.module.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URI
import javax.imageio.ImageIO

/** 我 → 个人资料 → 头像 → 拍照 reaches the camera; 从相册选择, cropped, reaches the server's object store and the user's record. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarTest : AppScreens() {
    /**
     * Loose limits on each channel leave room for JPEG compression shifting pure red.
     */
    private fun isRed(argb: Int) = Color.red(argb) > 200 && Color.green(argb) < 60 && Color.blue(argb) < 60

    @Test
    fun anAvatarFromTheAlbumIsCroppedAndSavedOnTheServer() {
        val me = logIn()
        // the album: a picture in the app's files, offered by a gallery that answers ACTION_PICK
        val picture = File(app.filesDir, "red.png")
        // Fills the picture solid red, so any centre pixel of any crop should be red.
        picture.outputStream().use { Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Registers a gallery for ACTION_PICK so the app's pick intent resolves.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Gallery" } })

        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_04).performClick()
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.guv_user_info).performClick()
        val info = next(UserInfoActivity::class.java)
        // 拍照: the camera is handed a content URI of the app's FileProvider to write the photo to
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        info.findViewById<View>(R.id.avatarRow).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCamera).performClick()
        val camera = shadowOf(info).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content org.ixtetia.livePlay.fileprovider", output.scheme + " " + output.authority)
        // Writing one byte shows the URI is open for writing.
        app.contentResolver.openOutputStream(output)!!.use { it.write(1) }

        info.findViewById<View>(R.id.avatarRow).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPhoto).performClick()
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Returns the red file as the album's chosen picture.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        val cropIntent = shadowOf(info).nextStartedActivityForResult.intent
        // The crop intent the info screen started is opened as a real CropActivity.
        val crop = open(CropActivity::class.java, cropIntent)
        waitFor { crop.findViewById<ImageView>(R.id.cropImage).drawable != null }
        crop.findViewById<View>(R.id.tvConfirm).performClick()
        waitFor { crop.isFinishing }
        // Hands CropActivity's result back to the info screen, which uploads it.
        shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).resultIntent)
        waitFor { me.avatar.isNotEmpty() }
        // Objects are keyed by URL path; the pair's second value is the stored bytes.
        val stored = server.store.objects[URI(me.avatar).path]
        assertTrue(me.avatar, stored != null && stored.second.isNotEmpty())
        val jpeg = ImageIO.read(stored!!.second.inputStream())
        assertTrue("the crop holds the picture", isRed(jpeg.getRGB(jpeg.width / 2, jpeg.height / 2)))
        // the Me tab reloads the user and shows the new avatar
        fun meTab() = (main.findViewById<ImageView>(R.id.iv_avatar).drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) } ?: 0
        waitFor { isRed(meTab()) }
        // On failure, the message shows the pixel in hex.
        assertTrue(Integer.toHexString(meTab()), isRed(meTab()))
    }
}
