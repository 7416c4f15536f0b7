/*
 * A text view for live commentary lines that colors the first match of the EmojiTextView pattern;
 * type selects the color.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BasketTvLiveTextView extends AppCompatTextView {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public final void setHighlightedText(String text, int type) {
        // Null or empty text is set directly, skipping the span work.
        if (TextUtils.isEmpty(text)) {
            this.setText(text);
        } else {
            SpannableStringBuilder content = new SpannableStringBuilder(text);
            Pattern pattern = EmojiTextView.getEmojiPattern();
            Matcher matcher = pattern.matcher(content);
            // Only the first match is colored, and later matches stay plain. Type 1 uses #F86F1C;
            // any other type uses #70A70E.
            if (matcher.find()) {
                // EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either
                // edge of the match.
                content.setSpan(new ForegroundColorSpan(Color.parseColor(type == 1 ? "#F86F1C" : "#70A70E")), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            this.setText(content);
        }

    }

    public BasketTvLiveTextView(Context context) {
        this((Context) context, null);
    }

    public BasketTvLiveTextView(Context context, AttributeSet attrs) {
        this(context, (AttributeSet) attrs,0);
    }

    public BasketTvLiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
