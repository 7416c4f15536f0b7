/*
 * An AppCompatTextView with two public settings, autoSplit defaulting to true and splitLines to 0.
 * The shorter constructors chain to the three-argument one with null attributes and default style
 * 0.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoSplitTextView extends AppCompatTextView {
    public boolean autoSplit = true;
    public int splitLines = 0;

    public AutoSplitTextView(Context context) {
        this(context, null);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
