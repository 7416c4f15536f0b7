/*
 * Two-step chat guide overlay: tv_done hides the cl_first panel and shows cl_second, and tv_know
 * passes its click to the listener stored by setOnClickListener via dispatchClick. Lookups go
 * through findCachedViewById, which memoises hits in viewCache. The three-argument constructor
 * wires both buttons after super(...).
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galnera.mylibrary.widget.BaseLayout;

import app.res.attrs.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;

public final class GuideHomeChat extends BaseLayout {

    // @ ( cache

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * On a cache miss this falls back to findViewById and stores only non-null views, so a missing
     * id returns null each time.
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

    public GuideHomeChat(@NonNull Context context) {
        this(context,null);
    }

    public GuideHomeChat(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideHomeChat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GuideHomeChat v = this;

        TextView tvKnow = (TextView) findCachedViewById(ViewIds.tv_know);
        tvKnow.setOnClickListener((view)-> dispatchClick(v,view));

        TextView tvDone = (TextView) findCachedViewById(ViewIds.tv_done);
        tvDone.setOnClickListener((view)-> showSecondGuide(v, view));

    }

    public View.OnClickListener clickListener;

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The override keeps the listener for dispatchClick rather than attaching it to the root
        // view, so only tv_know taps reach it.
        clickListener = l;
    }

    public static void dispatchClick(@NonNull GuideHomeChat guideView, View v){
        if(guideView.clickListener != null) {
            guideView.clickListener.onClick(v);
        }
    }

    public static void showSecondGuide(@NonNull GuideHomeChat parentView, View v){

        // The casts expect cl_first to be a ConstraintLayout and cl_second a RelativeLayout in
        // layout_home_guide_chat; any other type throws ClassCastException. Setting GONE rather
        // than INVISIBLE also frees cl_first's space for the second step.
        ConstraintLayout clFirst = (ConstraintLayout) parentView.findCachedViewById(ViewIds.cl_first);
        clFirst.setVisibility(View.GONE);

        RelativeLayout clSecond = (RelativeLayout) parentView.findCachedViewById(ViewIds.cl_second);
        clSecond.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_guide_chat;
    }

}
