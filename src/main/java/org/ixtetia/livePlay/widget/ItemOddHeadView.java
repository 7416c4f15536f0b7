/*
 * Header row for odds data. The constructor sets tv_title from index 3 of the ViewAssistLayout
 * styleable, and bindOddData writes the fields of a BallOddSData into the tv_odd_* text views,
 * with the a and d fields shown only for kind "1". Views are found through findCachedViewById,
 * which memoises hits in viewCache.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnera.mylibrary.widget.BaseLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.BallOddSData;

public final class ItemOddHeadView extends BaseLayout {

    // @ ( cache

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Only non-null lookups enter the cache. An id absent from layout_oadd_head_view returns null
     * each time, and the casting callers then throw.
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

    public ItemOddHeadView(@NonNull Context context) {
        this(context,null);
    }

    public ItemOddHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemOddHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, app.res.attrs.AttrIds.ViewAssistLayout);

        String title = a.getString(3);

        a.recycle();

        // An empty or missing title attribute keeps the layout's own text.
        if(!TextUtils.isEmpty(title)){
            TextView title_view = (TextView) findCachedViewById(app.res.attrs.ViewIds.tv_title);
            title_view.setText(title);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_oadd_head_view;
    }

    public final void bindOddData(@NonNull BallOddSData data, String kind){
        // the result of this comparison is not used
        Intrinsics.areEqual(kind, "2");

        ((TextView)findCachedViewById(app.res.attrs.ViewIds.tv_odd_b)).setText(data.getB());
        ((TextView)findCachedViewById(app.res.attrs.ViewIds.tv_odd_c)).setText(data.getC());
        ((TextView)findCachedViewById(app.res.attrs.ViewIds.tv_odd_e)).setText(data.getE());
        ((TextView)findCachedViewById(app.res.attrs.ViewIds.tv_odd_f)).setText(data.getF());

        // areEqual is null-safe, so a null kind counts as not "1". Example: kind "2" or null sets
        // b, c, e and f but leaves tv_odd_a and tv_odd_d with whatever text they already held.
        if(Intrinsics.areEqual(kind,"1")){
            ((TextView)findCachedViewById(app.res.attrs.ViewIds.tv_odd_a)).setText(data.getA());
            ((TextView)findCachedViewById(app.res.attrs.ViewIds.tv_odd_d)).setText(data.getD());
        }
    }

}
