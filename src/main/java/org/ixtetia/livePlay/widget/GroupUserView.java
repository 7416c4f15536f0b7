/*
 * Shows a row with an icon, a title and an optional divider, all set from XML attributes that are
 * read once in the constructor. Views are reached through findCachedView, which caches each id's
 * view after the first successful lookup.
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

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.res.attrs.AttrIds;

import org.ixtetia.livePlay.R;

public final class GroupUserView extends BaseLayout {

    public Map<Integer, View> viewCache = new LinkedHashMap();

    public GroupUserView(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public GroupUserView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GroupUserView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.ViewMoreGroupView);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…leable.ViewMoreGroupView)");
        String string = obtainStyledAttributes.getString(9);
        Drawable drawable = obtainStyledAttributes.getDrawable(8);
        boolean showDivider = obtainStyledAttributes.getBoolean(0, true);
        obtainStyledAttributes.recycle();
        // An absent attribute leaves the layout's own icon and title in place, because a null
        // drawable or an empty title skips the setter. The divider defaults to visible and becomes
        // GONE, taking no space, when the flag is false.
        if (drawable != null) {
            ((ImageView) findCachedView(ViewIds.ivIcon)).setImageDrawable(drawable);
        }
        if (!TextUtils.isEmpty(string)) {
            ((TextView) findCachedView(ViewIds.tvTitle)).setText(string);
        }
        findCachedView(ViewIds.viewDivider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the cached view for the id. On a miss it searches the hierarchy and caches only a
     * non-null result, so a missing id returns null and is searched again next time.
     */
    public View findCachedView(int id) {
        View viewById;
        Map<Integer, View> viewCache = this.viewCache;
        Integer valueOf = Integer.valueOf(id);
        View view = viewCache.get(valueOf);
        if (view != null || (viewById = findViewById(id)) == null) {
            return view;
        }
        viewCache.put(valueOf, viewById);
        return viewById;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_group_user;
    }
}
