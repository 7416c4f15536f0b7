/*
 * Abstract FrameLayout that inflates a layout chosen by the subclass into itself while it is being
 * built, and remembers child lookups by id. Each constructor leads to the three-argument one. That
 * one stores the context before inflateLayout runs, because inflation needs the context to get the
 * inflater service.
 */
package com.galnera.mylibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseLayout extends FrameLayout {
    public Context context;

    public LayoutInflater inflater;

    public View contentView;

    public BaseLayout(Context context) {
        this(context, null, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // This runs before the subclass constructor body and its field initializers, so
        // getLayoutId must not depend on subclass fields.
        inflateLayout();
    }

    public abstract int getLayoutId();

    public final void inflateLayout() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to false, the root takes layout params from this parent but is not
        // attached, which is why addView follows.
        contentView = inflater.inflate(getLayoutId(), this, false);
        addView(contentView);
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /** findViewById, kept per id (NumberInputView, FloatPlayerView). */
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        // A miss is not cached, so an id that is absent is searched for again on every call.
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            viewCache.put(id, view);
        }
        return view;
    }

    public Context getmContext() {
        return context;
    }
}
