/*
 * Builds a vertical row in code: a horizontal line holding the title and a drawn switch, then an
 * inset divider. The title and divider visibility come from the ViewMoreGroupView styleable, read
 * once in the constructor. The switch keeps no state of its own: it paints from its selected flag,
 * which setSelected on the row passes down to its children. The row holds no reference to the
 * title or the switch after construction.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.ixtetia.livePlay.R;

/**
 * A settings row with a title and a switch on the right; the switch shows the row's selected
 * state (setSelected reaches it through the row). The title comes from the ViewMoreGroupView
 * attributes, as GroupUserView reads them (9 title, 0 divider).
 */
public class ToggleLayoutView extends LinearLayout {

    public ToggleLayoutView(Context context) {
        this(context, null);
    }

    public ToggleLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float dp = getResources().getDisplayMetrics().density;
        // Uses the same styleable as ViewMoreGroupView, so index 9 is the title and index 0 the
        // divider flag, which defaults to shown.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewMoreGroupView);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight((int) (52 * dp));
        row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        TextView title = new TextView(context);
        title.setText(a.getString(9));
        title.setTextSize(15);
        title.setTextColor(ContextCompat.getColor(context, R.color.color222222));
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The switch gets a fixed 44×24 dp and follows the title, which takes the remaining width
        // through its weight of 1.
        row.addView(new SwitchMark(context), new LayoutParams((int) (44 * dp), (int) (24 * dp)));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDividing));
        divider.setVisibility(a.getBoolean(0, true) ? VISIBLE : GONE);
        // The divider is at least 1 px: density 0.75 gives 1 px and density 3 gives 3 px.
        LayoutParams dlp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) Math.max(1, dp));
        dlp.setMarginStart((int) (16 * dp));
        addView(divider, dlp);
        // Recycled only after its last read, the divider flag above.
        a.recycle();
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
    }

    /** The switch: a rounded track, coloured when on, with the knob at the right when on. */
    private static final class SwitchMark extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SwitchMark(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The corner radius is half the height, so the track is a pill. At 24 dp on a
            // density-3 screen, h is 72, r is 36 and the knob radius is 36 - 6 = 30 px.
            float w = getWidth(), h = getHeight(), r = h / 2f;
            paint.setColor(isSelected() ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor("#D8D8D8"));
            canvas.drawRoundRect(0, 0, w, h, r, r, paint);
            paint.setColor(Color.WHITE);
            // The knob centre sits one radius in from the right end when selected, or from the
            // left end when not.
            canvas.drawCircle(isSelected() ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
