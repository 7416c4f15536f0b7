/*
 * Breaks text into lines that fit a pixel width, then shows emoji codes in it as inline images.
 * setWrappedText stores the width and passes the text through wrapText, which measures with the
 * view's own paint and inserts newlines. The result goes to setEmojiText, which swaps emojiMap
 * codes for 20dp EmojiSpans and colours the start of the text. wrapText reads maxWidth, which
 * stays 0 until setWrappedText sets it.
 */
package org.ixtetia.livePlay.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.emoji.EmojiResources
import app.emoji.EmojiSpan
import app.media.AppUtils

class EmojiSplitTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): AppCompatTextView(context, attrs) {

  /**
   * This is the width in pixels that wrapText fits each line to.
   */
  private var maxWidth = 0

  fun wrapText(tips: CharSequence): String {
    val textPaint = paint
    // Carriage returns are removed, then each original line is wrapped on its own.
    val tipSplit = tips.replace("\r".toRegex(), "").split("\n")

    val buffer = StringBuilder()
    for (line in tipSplit) {
      if (textPaint.measureText(line) <= maxWidth) {
        buffer.append(line)
      } else {
        var match: String? = null
        var needPass = false
        var index = -1
        // Only an emoji code found from the last six characters onward, and ending the line, is
        // kept as one unit, so wrapping never splits it.
        val matcher = if (line.contains("[") && line.contains("]"))
          EmojiTextView.emojiPattern.matcher(line) else null
        if (matcher?.find(maxOf(0, line.length - 6)) == true) {
          match = matcher.group()
          needPass = !match.isNullOrEmpty() && line.endsWith(match)
          index = matcher.start()
        }

        var i = 0
        var count = 0.0f
        val lineLength = line.length

        // count holds the width of the current output line so far; the width of each unit is added
        // before the check below.
        while (i < lineLength) {
          val char: Any
          val charLength: Int
          if (needPass && i == index && match != null) {
            char = match
            charLength = match.length
          } else {
            char = line[i]
            charLength = 1
          }

          val isTwoCharacterHigh = char is Char && char.isPrintableChar()
          val lineStart = count == 0.0f
          count += if (isTwoCharacterHigh) {
            textPaint.measureText("${char}${line.get(i + 1)}")
          } else {
            textPaint.measureText(char.toString())
          }

          // lineStart lets the first unit of a line in even when it is wider than maxWidth, so the
          // loop always advances.
          if (count <= maxWidth || lineStart) {
            buffer.append(char)
            if (isTwoCharacterHigh) { // 代理对字符, 连同下一位一起追加
              i += 1
              if (i < lineLength) buffer.append(line[i])
            }
          } else {
            buffer.append("\n")
            count = 0.0f
            // Stepping back by charLength cancels the step below, so the same unit is retried on
            // the fresh line.
            i -= charLength
          }
          i += charLength
        } // end while
      }
      // Every input line ends in a newline here. For input "ab" the buffer becomes "ab\n", and the
      // next check trims it back to "ab".
      buffer.append("\n")
    }

    if (!tips.contains("\n")) {
      buffer.deleteCharAt(buffer.length - 1)
    }

    return buffer.toString()
  }

  fun Char.isPrintableChar(): Boolean {
    val c = this
    return c != '\u0000' && c != '\t' && c != '\n' && c != '\r' &&
           !(c >= ' ' && c < '\ud800') &&
           !(c >= '\ue000' && c < '\ufffe') &&
           !(c.code >= 65536 && c.code < 1114112)
  }

  fun setEmojiText(tips: CharSequence?, lightTitle: String, color: Int) {
    text = ""

    try {
      tips?.run {
        // If tips is already a SpannableString, spans are added to it in place.
        val spannableString = (tips as? SpannableString) ?: SpannableString(tips)
        val matcher = EmojiTextView.emojiPattern.matcher(tips)
        while (matcher.find()) {
          val key = matcher.group()
          if (EmojiResources.emojiMap.containsKey(key)) {
            val value = EmojiResources.emojiMap[key]
            // A drawable is created from the asset only on the first use of a value; after that it
            // comes from drawableCache.
            val drawable = EmojiResources.drawableCache[value] ?: BitmapDrawable(
              context.resources,
              context.assets.open(value!!)
            ).apply {
              EmojiResources.drawableCache[value] = this
            }

            val wh = AppUtils.impl.run { dpToPx2(context, 20f).toInt() }
            drawable.setBounds(0, 0, wh, wh)
            val span = EmojiSpan(drawable)
            spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
        }

        // The first lightTitle.length characters are coloured. Any exception inside the try is
        // caught and ignored, which leaves the text empty as set above.
        spannableString.setSpan(ForegroundColorSpan(color), 0, lightTitle.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = spannableString
      }

      if (tips == null) {
        text = ""
      }
    } catch (e: Exception) {
    }
  }

  /**
   * maxWidth must be stored before wrapText runs, because wrapping reads it.
   */
  fun setWrappedText(maxWidth: Int, tips: CharSequence, lightTitle: String, color: Int) {
    this.maxWidth = maxWidth
    setEmojiText(wrapText(tips), lightTitle, color)
  }

  override fun setText(text: CharSequence?, type: TextView.BufferType?) {
    super.setText(text, type)
  }
}
