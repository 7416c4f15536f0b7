/*
 * Shows an icon, a title, a subtitle and a numeric badge; the first three are read from XML
 * attributes declared for ContactTypeVew. The constructor copies those attribute values into
 * fields and into child views found through the caching getViewSync. setHintFlag later drives the
 * badge.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnera.mylibrary.widget.BaseLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.AttrIds;
import app.res.attrs.ViewIds;

import org.ixtetia.livePlay.R;

public final class ContactTypeVew extends BaseLayout {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public ContactTypeVew(Context context) {
        this(context, null);
    }

    public ContactTypeVew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactTypeVew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices 0, 1 and 2 hold the icon, title and subtitle. The array is recycled once all
        // three are read.
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.ContactTypeVew);
        icon =  array.getDrawable(0);
        title = array.getString(1);
        subtitle = array.getString(2);
        array.recycle();

        // The icon is applied only when given, but title and subtitle are always set, so an unset
        // attribute clears the layout's text. The icon child must be a CustomRoundImageView.
        if(icon!=null) ((CustomRoundImageView) getViewSync(ViewIds.contactTypeIcon)).setImageDrawable(icon);
        ((TextView) getViewSync(ViewIds.contactTypeTitle)).setText(title);
        ((TextView) getViewSync(ViewIds.contactTypeSubtitle)).setText(subtitle);
    }

    /**
     * 按 id 查找子视图并缓存
     */
    public View getViewSync(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                // Only found views are cached; a missing id is looked up again on each call.
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_echo_type;
    }

    public Drawable icon;

    public String title;
    public final String getTitle() {
        return title;
    }
    /**
     * Updates only the field; the title TextView keeps the text set in the constructor.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public String subtitle;

    /**
     * A size of 0 or below hides the badge, and 1 to 99 shows the number. Above 99, for example
     * 150, it shows "99+". The text is written even when the badge is hidden.
     */
    public final void setHintFlag(int size) {
        getViewSync(ViewIds.contactTypeHint).setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        ((TextView) getViewSync(ViewIds.contactTypeHint)).setText(size > 99 ? "99+" : String.valueOf(size));
    }

}
