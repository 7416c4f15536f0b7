/*
 * Guide overlay whose only wired control is tv_know: a tap on it is passed by dispatchClick to the
 * listener that setOnClickListener stores. View lookups are memoised in viewCache by
 * findCachedViewById, and the three-argument constructor, reached by the other two, does the
 * wiring right after super(...).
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

public final class GuideAttentionView extends BaseLayout {

    // @ ( cache

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Returns the cached view for id, or else searches with findViewById and caches only a
     * non-null hit. An id absent from the layout is therefore searched again on every call and
     * yields null.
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

    public GuideAttentionView(@NonNull Context context) {
        this(context,null);
    }

    public GuideAttentionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public View.OnClickListener clickListener;

    public GuideAttentionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        GuideAttentionView attentionView = this;

        // The lookup assumes the layout from getLayoutId is already in place. A null tv_know makes
        // the next line throw.
        TextView tvKnow = (TextView) findCachedViewById(ViewIds.tv_know);
        tvKnow.setOnClickListener((v)-> dispatchClick(attentionView, v));

    }

    public static void dispatchClick(@NonNull GuideAttentionView guideView, View v){
        if(guideView.clickListener != null) {
            guideView.clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Only stores the listener and does not register it on this view, so taps elsewhere on the
        // overlay do nothing.
        clickListener = l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_attention_guide;
    }

}
