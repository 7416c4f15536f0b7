/*
 * An edit field that turns known emoji codes into inline images and tracks @-mentions. Text passed
 * to setText and pasted text go through the same pass. Each match of the emoji pattern that is
 * found in EmojiResources.emojiMap gets an EmojiSpan, with its image loaded from assets. Mentions
 * are added with addMention and are dropped by the text watcher once their key text disappears.
 * They are cleared when empty text is set and read back with getAtList.
 */
package org.ixtetia.livePlay.widget

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.text.ClipboardManager
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.media.AppUtils
import org.ixtetia.livePlay.core.App
import app.util.Prefs
import app.emoji.EmojiResources
import app.emoji.EmojiSpan
import java.io.InputStream
import java.util.IdentityHashMap
import java.util.Stack

class CustomEditText @JvmOverloads constructor(context: Context,attrs:AttributeSet? = null,defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle) : AppCompatEditText(context,attrs,defStyleAttr) {

    /**
     * IdentityHashMap compares keys by reference, so two equal strings passed as separate objects
     * become separate entries. Each entry maps the shown mention text to a uid.
     */
    private val map:IdentityHashMap<String,String> by lazy { IdentityHashMap<String, String>() }


    /**
     * Adding the same key object again replaces its uid.
     */
    fun addMention(key: String, uid: String) {
        try {
            map[key] = uid
        } catch (ignored: Exception) { }
    }

    /**
     * Returns null when there are no mentions. Otherwise it returns the uids joined by commas
     * inside brackets, such as "[12,34]", without quotes and in the map's iteration order.
     */
    fun getAtList():String?{
        return if(map.size > 0){
            "[${map.entries.map {it.value}.joinToString (",")}]"
        }else{
            null
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        val inputConnection = super.onCreateInputConnection(outAttrs)
        try {
            // The setting is read per user, keyed by "enterSendMsg" plus App.userId, and defaults
            // to false.
            val send = Prefs.getBoolean2(context,"enterSendMsg${App.userId}",false)
            if (send) {
                // let the Enter key trigger the editor action instead of a new line
                outAttrs!!.imeOptions =
                    outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()
            }
        } catch (ignored: Exception) {
        }
        // Only outAttrs is changed; the connection from the base class is returned as it is.
        return inputConnection
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Paste is handled here instead of by the base class, so clipboard text is inserted with
        // its emoji spans already in place.
        if (id == android.R.id.paste) {
            val clip = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // An empty clipboard counts as handled and inserts nothing.
            val text: CharSequence = clip.text ?: return true
            val builder = SpannableString(text)
            val matcher = EmojiTextView.getEmojiPattern().matcher(builder)
            while (matcher.find()) {
                val key: String = matcher.group()
                // Matches that are not in emojiMap stay plain text.
                if (EmojiResources.emojiMap.containsKey(key)) {
                    val start = matcher.start()
                    val end = matcher.end()
                    val resources: Resources = context.resources
                    val assets: AssetManager = context.assets
                    val emojiResources = EmojiResources.emojiMap[key]!!
                    // The map value is a path that is opened from the app's assets.
                    val inputStream: InputStream = assets.open(emojiResources)
                    val emojiDrawable = BitmapDrawable(resources, inputStream)
                    // The image is 20 dp square, shifted 4 px right so there is a gap before it.
                    emojiDrawable.setBounds(
                        4,
                        0,
                        AppUtils.dpToPx2(context, 20f).toInt() + 4,
                        AppUtils.dpToPx2(context, 20f).toInt()
                    )
                    builder.setSpan(
                        EmojiSpan(emojiDrawable),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // With a plain cursor the text is inserted there and a selection is replaced. With no
            // valid cursor the text is appended at the end.
            val start: Int = selectionStart
            val end = selectionEnd
            if (start >= 0 && selectionStart <= editableText.length) {
                if (start == end) {
                    editableText.insert(start, builder)
                } else {
                    editableText.replace(start, end, builder)
                }
            } else {
                editableText.append(builder)
            }
            return true
        }
        return super.onTextContextMenuItem(id)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Empty or null text also clears every mention.
        if (TextUtils.isEmpty(text)) {
            try {
                map.clear()
            } catch (ignored: Exception) { }
            super.setText(text, type)
            return
        }
        // This is the same emoji pass as for pasting; the mentions are kept.
        val builder = SpannableString(text)
        val matcher = EmojiTextView.getEmojiPattern().matcher(builder)
        while (matcher.find()) {
            val key = matcher.group()
            if (EmojiResources.emojiMap.containsKey(key)) {
                val start = matcher.start()
                val end = matcher.end()
                val resources = context.resources
                val assets = context.assets
                val emojiResources = EmojiResources.emojiMap[key]!!
                val inputStream = assets.open(emojiResources)
                val emojiDrawable = BitmapDrawable(resources, inputStream)
                emojiDrawable.setBounds(
                    4,
                    0,
                    AppUtils.dpToPx2(context, 20f).toInt() + 4,
                    AppUtils.dpToPx2(context, 20f).toInt()
                )
                builder.setSpan(
                    EmojiSpan(emojiDrawable),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        super.setText(builder, type)
    }

    init {
        addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    // Collects into a Stack every mention key whose text is no longer found in the
                    // field. foldRight returns null when no key qualifies.
                    val toRemove: Stack<String>? = map.entries.filterNot{
                        s!!.toString().contains(it.key)
                    }.foldRight(null as Stack<String>?){ it, acc ->
                        if(acc == null)
                            Stack<String>().also { stack ->
                                stack.add(it.key)
                            }
                        else{
                            acc.add(it.key)
                            acc
                        }
                    }
                    if (toRemove != null) {
                        // Removing the key objects taken from the map's own entries matches the
                        // identity comparison, so exactly those entries go.
                        for (r in toRemove) {
                            map.remove(r)
                        }
                        toRemove.clear()
                    }
                } catch (ignored: Exception) {
                }
            }
        })
    }
}
