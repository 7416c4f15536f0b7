/*
 * Renders a plain text chat message as an EmojiTextView bubble whose colors depend on orientation,
 * with web URLs turned into links. Long pressing the text opens AdminOperatorDialog, and the
 * chosen item is handled in the companion: copy puts the content on the clipboard, and the other
 * items pass msgBean to the hosting context as a MessageEventListener.
 */
package org.ixtetia.livePlay.msgType

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.util.Linkify
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.callback.MessageEventListener
import app.ui.dialog.AdminOperatorDialog
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.AdminBean
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.widget.EmojiTextView

@SuppressLint("ViewConstructor")
class MsgText(
  context: Context,
  val msgBean: MsgBean,
  showCopy: Boolean = false,
  disableMenu: Boolean? = null,
  private val adminBean: AdminBean? = null
) : BaseTypeMsgView(context) {

  init {
    // Orientation 1 gets the right-hand bubble with white links; every other value gets the left
    // bubble with the color_03447b link color.
    if (msgBean.orientation == 1) {
      findViewById<EmojiTextView>(R.id.tvContent).setBackgroundResource(R.drawable.shape_chat_right_bg)
      findViewById<EmojiTextView>(R.id.tvContent).setLinkTextColor(Color.WHITE)
    } else {
      findViewById<EmojiTextView>(R.id.tvContent).setLinkTextColor(
        ContextCompat.getColor(
          context,
          R.color.color_03447b
        )
      )
      findViewById<EmojiTextView>(R.id.tvContent).setBackgroundResource(R.drawable.shape_chat_left_bg)
    }
    // Only web URLs become links; phone numbers and email addresses stay plain text.
    findViewById<EmojiTextView>(R.id.tvContent).autoLinkMask = Linkify.WEB_URLS
    // Carriage returns become newlines, so "a\rb" shows as two lines and "a\r\nb" as three, with a
    // blank line in between.
    findViewById<EmojiTextView>(R.id.tvContent).setEmojiText(
      msgBean.content.replace("\r", "\n"), 20f, null
    )
    // The long press is bound to the text view, not to the whole message view.
    findViewById<EmojiTextView>(R.id.tvContent).setOnLongClickListener {
      onLongClick(disableMenu, context, this, showCopy, it)
    }
  }

  companion object {

    private fun onLongClick(
      disableMenu: Boolean?, context: Context, msgText: MsgText, showCopy: Boolean, it: View
    ): Boolean {
      // A true disableMenu consumes the press without a menu; null and false show it, with admin
      // status read from the stored adminBean and defaulting to false.
      if (disableMenu == true) return true
      AdminOperatorDialog(context)
        .setMessage(
          1,
          msgText.msgBean.orientation,
          msgText.msgBean.timestamp,
          msgText.msgBean.content_type,
          showCopy,
        )
        .setAdmin(msgText.adminBean?.isAdmin ?: false)
        .setOnClickListener2 { onMenuItemClick(context, msgText, it) }
        .show()
      return true
    }

    /**
     * The context must implement MessageEventListener for every listed item or the cast throws;
     * ids not listed are ignored.
     */
    private fun onMenuItemClick(context: Context, msgText: MsgText, it: View) {
      when (it.id) {
        R.id.tvCollection -> {
          (context as MessageEventListener).onMessageSent(msgText.msgBean)
        }

        R.id.tvCopy -> {
          // The raw content is copied, not the newline-converted text on screen, and success is
          // then reported through onNotice.
          val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
          cmb.setPrimaryClip(ClipData.newPlainText("Label", msgText.msgBean.content))
          (context as MessageEventListener).onNotice("文本复制成功")
        }

        R.id.tvDelete -> {
          (context as MessageEventListener).onMessageRevoked(msgText.msgBean)
        }

        R.id.tvForward -> {
          (context as MessageEventListener).onMessageTyping(msgText.msgBean)
        }

        R.id.tvGroupDelete -> {
          (context as MessageEventListener).onMessageAdded(msgText.msgBean)
        }

        R.id.tvGroupSelected -> {
          // Marked checked before onClear so the listener sees the selection.
          msgText.msgBean.isChecked = true
          (context as MessageEventListener).onClear()
        }

        R.id.tvWithdraw -> {
          (context as MessageEventListener).onMessageRead(msgText.msgBean)
        }
      }
    }
  }

  override fun getLayoutId(): Int = R.layout.msg_chat_text
}
