/*
 * Menu item view that takes an icon and a title from XML attributes. The constructor reads them
 * from the ItemChatMoreView styleable and pushes them into iv_icon and tv_title, which it finds
 * through findCachedViewById, memoised in viewCache.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnera.mylibrary.widget.BaseLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;

public final class ItemChatMoreView extends BaseLayout {

    // @ ( cache

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Missing ids yield null and are not cached, so they are searched again on each call.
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

    public ItemChatMoreView(@NonNull Context context) {
        this(context,null);
    }

    public ItemChatMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemChatMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, app.res.attrs.AttrIds.ItemChatMoreView);

        // Index 1 of the styleable is read as the title string and index 0 as the icon drawable.
        // Each is null when its attribute is absent.
        String title = a.getString(1);
        Drawable icon = a.getDrawable(0);

        // The TypedArray must be recycled exactly once, and no reads may follow this call.
        a.recycle();

        // An absent attribute leaves the layout's default icon or title in place.
        if(icon != null){
            ImageView icon_view = (ImageView) findCachedViewById(app.res.attrs.ViewIds.iv_icon);
            icon_view.setImageDrawable(icon);
        }

        if(!TextUtils.isEmpty(title)){
            TextView title_view = (TextView) findCachedViewById(app.res.attrs.ViewIds.tv_title);
            title_view.setText(title);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_more_chat;
    }

}
