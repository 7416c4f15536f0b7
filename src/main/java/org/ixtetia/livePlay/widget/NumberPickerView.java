package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import org.ixtetia.livePlay.R;

/**
 * The scroll wheel of the timer dialogs: a NumberPicker whose wheel does not wrap around. The
 * layout may give the wheel's labels, index by index, as a string array (pickerValues).
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without wrap, scrolling stops at the first and last values.
        setWrapSelectorWheel(false);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        // 0 means pickerValues was not set, and the plain numbers stay. A given array needs at
        // least maxValue - minValue + 1 entries, or NumberPicker throws.
        int values = array.getResourceId(0, 0);
        array.recycle();
        if (values != 0) setDisplayedValues(getResources().getStringArray(values));
    }
}
