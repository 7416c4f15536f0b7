/*
 * User-page guide overlay: the constructor looks up tv_know via findCachedViewById, which memoises
 * hits in viewCache. It forwards tv_know's clicks through dispatchClick to the listener kept by
 * setOnClickListener.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnera.mylibrary.widget.BaseLayout;

import app.res.attrs.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;

public final class GuideHomeUser extends BaseLayout {

    // @ ( cache

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * A hit is served from viewCache. On a miss findViewById runs, and a non-null result is stored
     * for later calls.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        View view2 = view;
        if (view == null) {
            View v = findViewById(id);
            if (v == null) {
                v = null;
            } else {
                cache.put(id, v);
            }
            view2 = v;
        }
        return view2;
    }

    // )

    public GuideHomeUser(@NonNull Context context) {
        this(context,null);
    }

    public GuideHomeUser(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public View.OnClickListener clickListener;

    public GuideHomeUser(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        GuideHomeUser gUser = this;

        // The cast requires tv_know in layout_home_guide_user to be a TextView. The lambda passes
        // tv_know itself, not this overlay, as the clicked view.
        TextView tvKnow = (TextView) findCachedViewById(ViewIds.tv_know);
        tvKnow.setOnClickListener((v)-> dispatchClick(gUser, v));

    }

    public static void dispatchClick(@NonNull GuideHomeUser guideView, View v){
        if(guideView.clickListener != null) {
            guideView.clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is kept only in the field, so this call does not make taps on the rest of
        // the overlay reach l.
        clickListener = l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_guide_user;
    }

}
