/*
 * Builds a vertical layout in code: a row with an optional icon, a weighted title, a single-line
 * value text and an optional arrow, then a divider inset by 16 dp. Every look comes from the
 * ViewMoreGroupView styleable, read once in the constructor with a default for each attribute that
 * is not set. Only the value text stays reachable afterwards: setMsgCount writes it, and
 * getMsgCount and getText read it back as a String.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.ixtetia.livePlay.R;

/**
 * A settings row: icon, title, a value text on the right (setMsgCount), an arrow and a divider
 * below; styled by the ViewMoreGroupView attributes (0 divider, 1 arrow, 2 value, 3 value colour,
 * 4 value size, 5 title colour, 6 title size, 7 icon size, 8 icon, 9 title).
 */
public class ViewMoreGroupView extends LinearLayout {

    /**
     * Kept as a field, but only set up in the constructor.
     */
    private final TextView tvTitle;
    private final TextView tvMsg;

    public ViewMoreGroupView(Context context) {
        this(context, null);
    }

    public ViewMoreGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewMoreGroupView);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight((int) (52 * dp));
        row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);

        // The icon view is added only when the attribute gives a drawable, so rows without one
        // start with the title.
        Drawable icon = a.getDrawable(8);
        if (icon != null) {
            // The size applies to both width and height; the default is 22 dp.
            int size = a.getDimensionPixelSize(7, (int) (22 * dp));
            ImageView ivIcon = new ImageView(context);
            ivIcon.setImageDrawable(icon);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMarginEnd((int) (12 * dp));
            row.addView(ivIcon, lp);
        }
        tvTitle = new TextView(context);
        tvTitle.setText(a.getString(9));
        tvTitle.setTextColor(a.getColor(5, ContextCompat.getColor(context, R.color.color222222)));
        // getDimension returns pixels, so COMPLEX_UNIT_PX keeps them from being scaled again. The
        // default is 15 sp turned into pixels, which is 45 px at scaled density 3.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(6, 15 * getResources().getDisplayMetrics().scaledDensity));
        row.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvMsg = new TextView(context);
        tvMsg.setText(a.getString(2));
        tvMsg.setSingleLine(true);
        tvMsg.setTextColor(a.getColor(3, ContextCompat.getColor(context, R.color.color_9a9a9a)));
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(4, 14 * getResources().getDisplayMetrics().scaledDensity));
        // The value text takes only its own width, so a long title is squeezed by its weight
        // rather than the value.
        row.addView(tvMsg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The arrow is shown unless the attribute turns it off.
        if (a.getBoolean(1, true)) {
            TextView arrow = new TextView(context);
            arrow.setText("›");
            arrow.setTextSize(20);
            arrow.setTextColor(ContextCompat.getColor(context, R.color.color_9a9a9a));
            arrow.setPadding((int) (8 * dp), 0, 0, 0);
            row.addView(arrow);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDividing));
        divider.setVisibility(a.getBoolean(0, true) ? VISIBLE : GONE);
        // The divider is at least 1 px: density 0.75 gives 1 px and density 3 gives 3 px.
        LayoutParams dlp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) Math.max(1, dp));
        dlp.setMarginStart((int) (16 * dp));
        addView(divider, dlp);
        // Recycled after the last attribute read, the divider flag above.
        a.recycle();
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
    }

    /**
     * Replaces whatever value text the layout attribute set.
     */
    public void setMsgCount(String msg) {
        tvMsg.setText(msg);
    }

    public String getMsgCount() {
        return tvMsg.getText().toString();
    }

    /** The value text, as setMsgCount left it. */
    public String getText() {
        return getMsgCount();
    }
}
