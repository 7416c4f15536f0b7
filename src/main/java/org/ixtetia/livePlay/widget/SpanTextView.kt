/*
 * Sets the view's text as a spannable in which each case-insensitive match of the keyword gets a
 * colour span. The keyword is quoted, so it matches literally, and a null or empty keyword leaves
 * the text plain. A null text shows as empty.
 */
package org.ixtetia.livePlay.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern

/**
 * A TextView for search results: shows a text with every occurrence of the search keyword
 * (ignoring case) in the highlight colour.
 */
class SpanTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setHighlightText(text: String?, keyword: String?) {
        val content = text ?: ""
        val spannable = SpannableString(content)
        if (!keyword.isNullOrEmpty()) {
            // Because of Pattern.quote, characters such as "." or "*" match only themselves; "a.b"
            // does not match "axb".
            val matcher = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(content)
            // Each search starts after the previous match, so matches never overlap: keyword "aa"
            // in "aaa" colours only the first two letters.
            while (matcher.find()) {
                spannable.setSpan(
                    ForegroundColorSpan(HIGHLIGHT_COLOR), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        setText(spannable)
    }

    companion object {
        @JvmField
        val HIGHLIGHT_COLOR = Color.parseColor("#ED4B65")
    }
}
