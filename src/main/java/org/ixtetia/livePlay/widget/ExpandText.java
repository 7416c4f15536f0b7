package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支持自动折叠全文的文本框
 *
 */
public final class ExpandText extends AppCompatTextView {
  /**
   * The View cache.
   */
  public Map<Integer, View> viewCache = (Map) (new LinkedHashMap());

  /**
   * Instantiates a new Expand text.
   *
   * @param context the context
   */
  public ExpandText(Context context) {
    // Mask 2 makes attrs default to null.
    this(context, null, 2, null);
  }

  /**
   * Instantiates a new Expand text.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public ExpandText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Instantiates a new Expand text, using defaults for the arguments marked in mask.
   *
   * @param context the context
   * @param attrs   the attrs
   * @param mask    the default argument mask
   * @param marker  unused
   */
  public ExpandText(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs);
  }

  /**
   * Sets the text, cut to its first six characters followed by "..." when longer.
   *
   * @param text the text
   * @param type the type
   */
  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    boolean blank = true;

    CharSequence sb;
    try {

      // Null or blank text, however long, is passed through untouched.
      if (!(text == null || StringsKt.isBlank(text))) {
        blank = false;
      }

      // Length counts UTF-16 chars. For example, "abcdefgh" becomes "abcdef...", which is 9 chars.
      if (!blank && text.length() > 6) {
        sb = text;

        StringBuilder builder = new StringBuilder();
        // The result is a plain String, so any spans on the input are dropped.
        builder.append(sb.subSequence(0, 6));
        builder.append("...");
        text = builder.toString();
      }
    } catch (Exception e) {
    }

    // If the truncation throws, the text given by the caller is shown unchanged.
    super.setText(text, type);
  }
}
