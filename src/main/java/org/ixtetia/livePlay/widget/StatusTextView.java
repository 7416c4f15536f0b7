package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import org.ixtetia.livePlay.R;

/** A text button whose colour follows its selected state: the theme colour when selected, grey when not. */
public class StatusTextView extends AppCompatTextView {

    public StatusTextView(Context context) {
        this(context, null);
    }

    public StatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // States are matched in order. The empty set matches any state, so it must stay last or
        // the selected colour never shows.
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.colorPrimary), ContextCompat.getColor(context, R.color.color_9a9a9a)}));
    }
}
