/*
 * Displays an icon and a text label whose values can come from XML attributes declared for
 * CallContainerView. The constructor reads both attributes once and writes them into child views
 * found through the caching getViewSync.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnera.mylibrary.widget.BaseLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.AttrIds;
import app.res.attrs.ViewIds;

import org.ixtetia.livePlay.R;

public final class CallContainerView extends BaseLayout {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public CallContainerView(Context context) {
        this(context, null);
    }

    public CallContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 is read as the icon drawable and index 1 as the text. The array is recycled
        // right after reading, so it must not be touched past this point.
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.CallContainerView);
        Drawable icon = array.getDrawable(0);
        String text = array.getString(1);
        array.recycle();

        // Each value is applied only when set, so a missing icon or empty text keeps whatever the
        // layout defines. The casts require those children to be an ImageView and a TextView.
        if(icon!=null) ((ImageView) getViewSync(ViewIds.callContainerIcon)).setImageDrawable(icon);

        if(!TextUtils.isEmpty(text)) ((TextView) getViewSync(ViewIds.callContainerText)).setText(text);

    }

    /**
     * 按 id 查找子视图并缓存
     */
    public View getViewSync(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            // Only found views are cached; an id that is not found is looked up again on the next
            // call.
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_all_container;
    }

}
