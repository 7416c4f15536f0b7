/*
 * A titled search-result section whose labels (contacts, group chats or chat history) come from an
 * integer mode attribute read once at construction. fillItems rebuilds the item container from a
 * list and a view factory. It shows at most three rows and reveals the "more" row when the list
 * has three or more entries. Clicks on that "more" row go to the listener stored by
 * setOnClickListener; the section's own surface gets none.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnera.mylibrary.widget.BaseLayout;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.res.attrs.AttrIds;
import app.res.attrs.ViewIds;

import org.ixtetia.livePlay.R;

public final class SearchContentView extends BaseLayout {
    public int mode;
    public View.OnClickListener clickListener;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public SearchContentView(Context context) {
        this(context, null, 0, 6, null);
    }

    public SearchContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public SearchContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.SearchContentView);
        // Attribute index 0 gives the mode, defaulting to 0. Mode 0 means contacts, 1 means group
        // chats, and any other value means chat history, for both the title and the "more" text.
        this.mode = array.getInt(0, 0);
        array.recycle();
        ((TextView) findCachedView(ViewIds.sectionTitle)).setText(this.mode == 0 ? "联系人" : (this.mode == 1 ? "群聊" : "聊天记录"));

        ((TextView) findCachedView(ViewIds.moreText)).setText(mode == 0 ? "更多联系人" : mode == 1 ? "更多群聊" : "更多聊天记录");

        SearchContentView owner = this;
        findCachedView(ViewIds.moreLayout).setOnClickListener((view) -> {
            SearchContentView.onRootClick(owner, view);
        });
    }

    public SearchContentView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Forwards only if a listener has been stored, so clicks made before setOnClickListener are
     * dropped.
     */
    public static final void onRootClick(SearchContentView owner, View v) {
        View.OnClickListener listener = owner.clickListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * This is the same memoized lookup as in the item row. Hits come from viewCache, misses fall
     * back to findViewById, and only non-null results are stored.
     */
    public View findCachedView(int viewId) {
        View viewOfId = this.viewCache.get(viewId);
        Map viewCache;
        View viewOfId2;
        if (viewOfId == null)  {
            viewOfId2 = this.findViewById(viewId);
            viewOfId = viewOfId2;
            if (viewOfId2 != null) {
                viewCache = this.viewCache;
                viewCache.put(viewId, viewOfId2);
                viewOfId = viewOfId2;
            }
        }

        return viewOfId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_search_content;
    }

    /**
     * For example, 5 items add 3 rows and show "more"; 2 items add both rows and hide it; null
     * just clears the container and hides "more". The factory is invoked only for items that are
     * actually added.
     */
    public final <T> void fillItems(List<? extends T> items, Function1<? super T, ? extends View> function) {
        ((LinearLayout) findCachedView(ViewIds.itemContainer)).removeAllViews();
        if (items != null && items.size() >= 3) {
            findCachedView(ViewIds.moreLayout).setVisibility(View.VISIBLE);
        } else {
            findCachedView(ViewIds.moreLayout).setVisibility(View.GONE);
        }

        if (items != null) {
            for (T e : items) {
                // The cap checks the container's child count, which starts at 0 after
                // removeAllViews, so each call adds at most three views.
                if (((LinearLayout) findCachedView(ViewIds.itemContainer)).getChildCount() >= 3) {
                    break;
                }

                ((LinearLayout) findCachedView(ViewIds.itemContainer)).addView(function.invoke(e));
            }
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Overridden to store the listener instead of attaching it to this view, so only the
        // "more" row triggers it.
        this.clickListener = l;
    }
}
