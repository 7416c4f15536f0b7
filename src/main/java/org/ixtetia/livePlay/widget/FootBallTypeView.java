package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnera.mylibrary.widget.BaseLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.AttrIds;
import app.res.attrs.ViewIds;

import org.ixtetia.livePlay.R;

/**
 * 球赛类型
 *
 */
public final class FootBallTypeView extends BaseLayout {
    /**
     * The View cache.
     */
    public Map<Integer, View> viewCache = (Map) (new LinkedHashMap());

    /**
     * Instantiates a new Foot ball type view.
     *
     * @param context the context
     */
    public FootBallTypeView(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Instantiates a new Foot ball type view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FootBallTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Instantiates a new Foot ball type view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public FootBallTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the first attribute of the ViewEndLine styleable as the title. The array is
        // recycled once the string has been read. A missing attribute gives null, which shows as
        // empty text.
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.ViewEndLine);
        String title = array.getString(0);
        array.recycle();
        ((TextView)this.findCachedView(ViewIds.titleText)).setText(title);
    }

    /**
     * Instantiates a new Foot ball type view, using defaults for the arguments marked in mask.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @param mask         the default argument mask
     * @param marker       unused
     */
    public FootBallTypeView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Find cached view view.
     *
     * @param id the id
     */
    public View findCachedView(int id) {
        // Found views are cached by id. A missing id returns null, is not cached, and is looked up
        // again on the next call.
        View result;
        Map<Integer, View> map = this.viewCache;
        View cachedView = map.get(id);

        if (cachedView != null) {
            result = cachedView;
        } else {
            View view = this.findViewById(id);
            if (view == null) {
                result = cachedView;
            } else {
                map.put(id, view);
                result = view;
            }
        }
        return result;
    }

    /**
     * Sets scores.
     *
     * @param left  the left count
     * @param right the right count
     */
    public final void setScores(int left, int right) {
        ((TextView)this.findCachedView(ViewIds.leftCount)).setText(String.valueOf(left));
        ((TextView)this.findCachedView(ViewIds.rightCount)).setText(String.valueOf(right));
        CircleProgressView progressView = (CircleProgressView)this.findCachedView(ViewIds.circleProgress);
        // 1.0F forces float division. The progress is the right side's share, so left 3 and right
        // 1 give 0.25. With both counts at 0, the result is NaN.
        float progress = 1.0F * right / (left + right);
        progressView.setProgress(progress);
    }

    /**
     * Gets layout id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_football_type_view;
    }
}
