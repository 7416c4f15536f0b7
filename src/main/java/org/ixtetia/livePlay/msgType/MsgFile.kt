/*
 * Renders a chat message that carries a file as a bubble with a type icon, name, size and a
 * SectorView showing download state, and handles taps and long presses on it. The constructor
 * reads file details from the message's remark JSON, picks the bubble background and layout side
 * from orientation, and wires the listeners to companion functions. A tap either opens
 * FileBrowserActivity on a local path or starts a download whose progress callbacks flow back into
 * updateProgress, which marks the file as present once progress reaches 1. A long press opens
 * AdminOperatorDialog, and its item clicks are passed to the hosting context as a
 * MessageEventListener.
 */
package org.ixtetia.livePlay.msgType

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.download.DownloadManager
import app.login.ChatMessageUtils
import app.media.AppUtils
import app.ui.callback.MessageEventListener
import app.ui.dialog.AdminOperatorDialog
import common.json.util.JsonUtils
import app.util.ActivityNavigator
import java.io.File
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.AdminBean
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.extension.ensureAllFilesAccess
import org.ixtetia.livePlay.module.chat.FileBrowserActivity
import org.ixtetia.livePlay.widget.SectorView

/**
 * Constructor parameters other than msgBean are not kept as properties; they live on only inside
 * the listener lambdas set in init.
 */
class MsgFile(
  context: Context,
  val msgBean: MsgBean,
  showCopy: Boolean = false,
  disableMenu: Boolean? = null,
  adminBean: AdminBean? = null
) : BaseTypeMsgView(context) {

  init {
    // Orientation 1 gets the right-hand white background; any other value, including 0, gets the
    // left background.
    if (msgBean.orientation == 1) {
      findViewById<ConstraintLayout>(R.id.clRecentContent).setBackgroundResource(R.drawable.shape_chat_right_white_bg)
    } else {
      findViewById<ConstraintLayout>(R.id.clRecentContent).setBackgroundResource(R.drawable.shape_chat_left_bg)
    }
    alignLayout(msgBean.orientation)

    try {
      // remark must parse as JSON holding fileName, fileSize and fileType; if parsing or any view
      // update throws, only the type icon is reset to icon_undefine, and name and size keep
      // whatever was set before the failure.
      val jsonObject = JsonUtils.parseObject(msgBean.remark)
      findViewById<TextView>(R.id.tvFileName).text = "${jsonObject["fileName"]}"
      findViewById<TextView>(R.id.tvFileSize).text = "${jsonObject["fileSize"]}"
      // Orientation 1 is always shown as present, matching the click handler that opens content
      // directly as a path for that orientation; otherwise the flag stored on msgBean decides.
      findViewById<SectorView>(R.id.sectorView).setFileExist(if (msgBean.orientation == 1) true else msgBean.isFileExist)
      // Only these six exact strings map to icons; for example "pdf" gives icon_pdf, while "PDF"
      // or "docx" fall to icon_undefine.
      findViewById<ImageView>(R.id.ivType).setImageResource(
        when (jsonObject["fileType"]) {
          "word" -> R.mipmap.icon_word
          "excel" -> R.mipmap.icon_excel
          "ppt" -> R.mipmap.icon_ppt
          "pdf" -> R.mipmap.icon_pdf
          "zip" -> R.mipmap.icon_zip
          "txt" -> R.mipmap.icon_txt
          else -> R.mipmap.icon_undefine
        }
      )
    } catch (e: Exception) {
      findViewById<ImageView>(R.id.ivType).setImageResource(R.mipmap.icon_undefine)
    }

    // Passing this lets the companion handlers reach msgBean and the views of this instance.
    setOnClickListener { onFileClick(context, this, it) }
    setOnLongClickListener { onFileLongClick(disableMenu, context, this, showCopy, adminBean, it) }
  }

  companion object {

    private fun onFileClick(context: Context, file: MsgFile, it: View) {
      // On API 23 and above, a missing write permission triggers a request with code 2 and the tap
      // is dropped, so the user must tap again after granting; context must be an Activity here or
      // the cast throws.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
          ) != PackageManager.PERMISSION_GRANTED
        ) {
          ActivityCompat.requestPermissions(
            context as Activity,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            2
          )
          return
        }
      }
      // Sent files are opened from their local path directly
      if (file.msgBean.orientation == 1) {
        ActivityNavigator.startActivity(
          context, FileBrowserActivity::class.java,
          *arrayOf(
            "path" to file.msgBean.content
          )
        )
        return
      }
      // Files on other orientations are looked up under a fixed folder in external storage, named
      // by the file name AppUtils derives from the content URL.
      val downPath = File(
        Environment.getExternalStorageDirectory(),
        "HiQiu/downFile/${AppUtils.impl.getFileName(file.msgBean.content)}"
      )
      // Finding an existing copy also sets isFileExist and the sector view, so later rebuilds from
      // msgBean show it as downloaded.
      if (downPath.exists()) {
        markFileExist(file)
        ActivityNavigator.startActivity(
          context, FileBrowserActivity::class.java,
          *arrayOf(
            "path" to downPath.absolutePath
          )
        )
      }
      // A download starts only when the file is absent and ensureAllFilesAccess returns true; the
      // request uses the rewritten URL, while progress is matched against the unmodified content.
      if (!downPath.exists() && context.ensureAllFilesAccess()) {
        DownloadManager.getInstance().download(
          ChatMessageUtils.rewriteCdnUrl(file.msgBean.content),
          { progress, url -> onDownloadUpdate(file, progress, url) },
        )
      }
    }

    private fun onFileLongClick(
      disableMenu: Boolean?,
      context: Context,
      file: MsgFile,
      showCopy: Boolean,
      adminBean: AdminBean?,
      it: View,
    ): Boolean {
      // Returning true consumes the long press, so with disableMenu true nothing at all happens;
      // null and false both show the menu.
      if (disableMenu == true) return true
      // Admin status defaults to false when no adminBean is given.
      AdminOperatorDialog(context)
        .setMessage(
          1,
          file.msgBean.orientation,
          file.msgBean.timestamp,
          file.msgBean.content_type,
          showCopy,
        )
        .setAdmin(adminBean?.isAdmin ?: false)
        .setOnClickListener2 { onMenuItemClick(file, context, it) }
        .show()
      return true
    }

    private fun onDownloadUpdate(file: MsgFile, progress: Float, url: String) {
      // Progress reported for any other url is ignored, so only this message's own download moves
      // its sector view.
      if (url == file.msgBean.content) {
        file.updateProgress(progress)
      }
    }

    /**
     * Each menu id passes msgBean to a MessageEventListener callback, so the context must
     * implement that interface or the cast throws; ids not listed are ignored.
     */
    private fun onMenuItemClick(file: MsgFile, context: Context, it: View) {
      when (it.id) {
        R.id.tvCollection -> {
          (context as MessageEventListener).onMessageSent(file.msgBean)
        }

        R.id.tvCopy -> {
          // Copy for a file means downloading it through the same manager, with progress reported
          // to this view via onCopyUpdate.
          DownloadManager.getInstance().download(
            ChatMessageUtils.rewriteCdnUrl(file.msgBean.content),
            { progress, url -> onCopyUpdate(file, progress, url) }
          )
        }

        R.id.tvDelete -> {
          (context as MessageEventListener).onMessageRevoked(file.msgBean)
        }

        R.id.tvForward -> {
          (context as MessageEventListener).onMessageTyping(file.msgBean)
        }

        R.id.tvGroupDelete -> {
          (context as MessageEventListener).onMessageAdded(file.msgBean)
        }

        R.id.tvGroupSelected -> {
          // The flag is set before onClear so the listener already sees this message as selected.
          file.msgBean.isChecked = true
          (context as MessageEventListener).onClear()
        }

        R.id.tvWithdraw -> {
          (context as MessageEventListener).onMessageRead(file.msgBean)
        }
      }
    }

    private fun onCopyUpdate(file: MsgFile, progress: Float, url: String) {
      if (url == file.msgBean.content) {
        file.updateProgress(progress)
      }
    }

    private fun markFileExist(file: MsgFile): Unit {
      // The model is updated as well as the view, so the state survives when the view is rebuilt
      // from msgBean.
      file.msgBean.isFileExist = true
      file.findViewById<SectorView>(R.id.sectorView).setFileExist(true)
    }
  }

  // Places the file icon and the text block on the side matching the message direction
  fun alignLayout(orientation: Int) {
    val layoutParams1 = findViewById<ImageView>(R.id.ivType).layoutParams as ConstraintLayout.LayoutParams
    val layoutParams2 = findViewById<LinearLayout>(R.id.llRecent).layoutParams as ConstraintLayout.LayoutParams
    findViewById<LinearLayout>(R.id.llRecent).gravity =
      if (orientation == 0) Gravity.START else Gravity.END
    // Orientation 0 pins the icon to the parent end and the text block between parent start and
    // the icon; any other value mirrors this, with the icon at parent start and the text running
    // from the icon to parent end. Here 0 is ConstraintLayout's parent id and -1 clears a
    // constraint, which removes constraints left over from the other side.
    if (orientation == 0) {
      layoutParams1.endToEnd = 0
      layoutParams1.startToStart = -1
      layoutParams2.startToStart = 0
      layoutParams2.endToStart = R.id.ivType
      layoutParams2.startToEnd = -1
      layoutParams2.endToEnd = -1
    } else {
      layoutParams1.endToEnd = -1
      layoutParams1.startToStart = 0
      layoutParams2.startToStart = -1
      layoutParams2.endToStart = -1
      layoutParams2.startToEnd = R.id.ivType
      layoutParams2.endToEnd = 0
    }
    // Reassigning the params makes each view request a new layout with the changed constraints.
    findViewById<ImageView>(R.id.ivType).layoutParams = layoutParams1
    findViewById<LinearLayout>(R.id.llRecent).layoutParams = layoutParams2
  }

  fun updateProgress(progress: Float) {
    try {
      // At 1.0 or more the file is marked present via post, which runs later on the view's UI
      // thread; the progress is drawn either way, and an exception from either step is swallowed.
      if (progress >= 1.0f) post { markFileExist(this) }
      findViewById<SectorView>(R.id.sectorView).setProgress(progress)
    } catch (_: Exception) {
    }
  }

  override fun getLayoutId(): Int = R.layout.msg_chat_file
}
