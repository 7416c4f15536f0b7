package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** The scroll wheel of the timer dialogs: a NumberPicker whose wheel does not wrap around. */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
    }
}
