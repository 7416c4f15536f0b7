package org.ixtetia.livePlay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文字只显示前六个字，多了用...表示
 */
public final class LimitTextView extends AppCompatTextView {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public LimitTextView(Context context) {
        this(context, null);
    }

    public LimitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setText(CharSequence text, BufferType type) {
        CharSequence result;
        // A null text counts as length 0 and goes to super unchanged, so the subSequence call
        // below only runs on non-null text.
        int length = text == null ? 0 : text.length(), levelLimit = 6;
        if (length > levelLimit) {
            result = text.subSequence(0, levelLimit).toString() + "...";
        } else {
            result = text;
        }

        super.setText(result, type);
    }
}
