package org.ixtetia.livePlay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自动水平居中的TextView，可用于设置drawableLeft属性
 */
public final class DrawCenterTextView extends AppCompatTextView {

    public int unReadCount;
    public int scrollTopCount;
    /**
     * The View cache.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Instantiates a new Draw center text view.
     *
     * @param context the context
     */
    public DrawCenterTextView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Draw center text view.
     *
     * @param context      the context
     * @param attributeSet the attribute set
     */
    public DrawCenterTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Instantiates a new Draw center text view.
     *
     * @param context      the context
     * @param attributeSet the attribute set
     * @param defStyleAttr the def style attr
     */
    public DrawCenterTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Calls addUnreadCount, passing 0 when bit 1 of mask is set.
     *
     * @param view   the view
     * @param i      the amount to add
     * @param mask   the default argument mask
     * @param marker unused
     */
    public static void addUnreadCount$default(DrawCenterTextView view, int i, int mask, Object marker) {
        view.addUnreadCount((mask & 1) != 0 ? 0 : i);
    }

    /**
     * Add unread count.
     *
     * @param i the amount to add, or 0 to add one
     */
    @SuppressLint("SetTextI18n")
    public final void addUnreadCount(int i) {
        if (i != 0) {
            unReadCount += i;
        } else {
            unReadCount++;
        }
        setText((unReadCount > 99 ? "99+" : Integer.valueOf(unReadCount)) + " 条新消息");
    }

    /**
     * Sets counts.
     *
     * @param unReadCount     the un read count
     * @param scrollTopCount the scroll top count
     */
    public final void setCounts(int unReadCount, int scrollTopCount) {
        this.unReadCount = unReadCount;
        this.scrollTopCount = scrollTopCount;
        if (this.unReadCount < 0) {
            this.unReadCount = 0;
        }
    }

    /**
     * Gets scroll top count.
     *
     * @return the scrollTopCount
     */
    public final int getScrollTopCount() {
        return this.scrollTopCount;
    }

    /**
     * Gets un read count.
     *
     * @return the unReadCount
     */
    public final int getUnReadCount() {
        return this.unReadCount;
    }

    /**
     * On draw.
     *
     * @param canvas the canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {

            float f1 = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            Layout textLayout = this.getLayout();
            float f2 = 0.0F;
            if (textLayout != null) {
                int j = textLayout.getLineCount();
                for (int k = 0; k < j; k++) {
                    float textLineRight = textLayout.getLineRight(k);
                    f2 = RangesKt.coerceAtLeast(f2, textLineRight);
                }
            }

            int i = 0;
            Drawable leftDrawable = this.getCompoundDrawables()[0];
            f2 = f2 + (leftDrawable == null ? 0 : leftDrawable.getIntrinsicWidth()) + (f2 > 0 && leftDrawable != null ? this.getCompoundDrawablePadding() : 0);
            i = (int) (f1 - f2);
            if (i != 0) {
                this.setPadding(i, 0, i, 0);
            }
        } catch (Exception e) {
        }
        super.onDraw(canvas);
    }

    /**
     * Sets visibility.
     *
     * @param i the visibility
     */
    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        if (i == GONE) {
            unReadCount = 0;
        }
    }
}
