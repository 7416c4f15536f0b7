package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.attrs.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;

/**
 * A three-tab header where only one tab is selected at a time and the first tab starts selected. A
 * click reports its index (0, 1 or 2) to the listener.
 */
public final class LinearTabItemView extends ConstraintLayout {
    public OnChildClickListener listener;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public LinearTabItemView(Context context) {
        this(context, null, 0);
    }

    public LinearTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating must come first; the tab lookups below read children of this layout and would
        // get null before it.
        LayoutInflater.from(context).inflate(R.layout.layout_odd_title_head, this);
        ((LinearLayout) findCachedView(ViewIds.llFirstTab)).setSelected(true);
        ((LinearLayout) findCachedView(ViewIds.llFirstTab)).setOnClickListener(view -> onFirstTabClick(this, view));
        ((LinearLayout) findCachedView(ViewIds.llSecondTab)).setOnClickListener(view -> onSecondTabClick(this, view));
        ((LinearLayout) findCachedView(ViewIds.llThirdTab)).setOnClickListener(view -> onThirdTabClick(this, view));
    }

    public final void clearSelection() {
        ((LinearLayout) findCachedView(ViewIds.llFirstTab)).setSelected(false);
        ((LinearLayout) findCachedView(ViewIds.llSecondTab)).setSelected(false);
        ((LinearLayout) findCachedView(ViewIds.llThirdTab)).setSelected(false);
    }

    /**
     * Selection changes even without a listener, so the highlight stays right when nobody is
     * listening.
     */
    public static final void onFirstTabClick(LinearTabItemView tabView, View view) {
        tabView.clearSelection();
        view.setSelected(true);
        OnChildClickListener listener = tabView.listener;
        if (listener == null) {
            return;
        }
        listener.onChildClick(0, view);
    }

    public static final void onSecondTabClick(LinearTabItemView tabView, View view) {
        tabView.clearSelection();
        view.setSelected(true);
        OnChildClickListener listener = tabView.listener;
        if (listener == null) {
            return;
        }
        listener.onChildClick(1, view);
    }

    public static final void onThirdTabClick(LinearTabItemView tabView, View view) {
        tabView.clearSelection();
        view.setSelected(true);
        OnChildClickListener listener = tabView.listener;
        if (listener == null) {
            return;
        }
        listener.onChildClick(2, view);
    }

    /**
     * Looks a view up once and keeps it. A missing id is not cached, so later calls search again,
     * and a caller that casts the result gets null.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        Integer key = Integer.valueOf(id);
        View value = cache.get(key);
        if (value == null) {
            View view = findViewById(id);
            if (view != null) {
                cache.put(key, view);
            }
            value = view;
        }
        return value;
    }

    public final void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.listener = onChildClickListener;
    }

    public interface OnChildClickListener {
        void onChildClick(int index, View view);
    }
}
