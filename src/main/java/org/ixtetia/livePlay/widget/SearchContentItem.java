/*
 * A search-result row inflated from layout_search_content_item. bindContent loads a cover image
 * through Glide and passes the title and an optional description, each with the search keyword, to
 * SpanTextView.setHighlightText. It also toggles the description and divider. Child views are
 * fetched through findCachedView, which memoizes lookups in viewCache so repeated binds skip
 * searching the view tree.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galnera.mylibrary.widget.BaseLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;

import org.ixtetia.livePlay.R;

public final class SearchContentItem extends BaseLayout {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public SearchContentItem(Context context) {
        this(context, null, 0, 6, null);
    }

    public SearchContentItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public SearchContentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchContentItem(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Mask bit 32 forces showDivider to true and discards the passed value; the other arguments
     * are used as given.
     */
    public static void bindContentDefault(SearchContentItem item, String imgUrl, String title, String desc, String keyword, int defRes, boolean showDivider, int mask, Object marker) {
        if ((mask & 32) != 0) {
            showDivider = true;
        }

        item.bindContent(imgUrl, title, desc, keyword, defRes, showDivider);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_search_content_item;
    }

    /**
     * Only non-null results are cached, so an id absent from the layout is searched again on every
     * call and keeps returning null.
     */
    public View findCachedView(int viewId) {
        View viewOfId = this.viewCache.get(viewId);
        Map viewCache;
        View viewOfId2;
        if (viewOfId == null) {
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

    public final void bindContent(String imgUrl, String title, String desc, String keyword, int defRes, boolean showDivider) {
        View coverV =  findCachedView(ViewIds.itemCover);

        // The per-request options make defRes both the placeholder and the error image, layered
        // over the manager's default placeholder, so a failed load shows defRes.
        Glide.with(getContext())
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.drawable_default_empty))
                .asBitmap()
                .load(imgUrl)
                .apply(new RequestOptions().placeholder(defRes).error(defRes))
                .into((ImageView) coverV);

        View tasView = findCachedView(ViewIds.itemTitle);
        // title and keyword must be non-null; checkNotNull throws before any text is set.
        Intrinsics.checkNotNull(title);
        Intrinsics.checkNotNull(keyword);
        ((SpanTextView)tasView).setHighlightText(title, keyword);
        // A null or empty description hides its view with GONE so it takes no space, rather than
        // leaving an empty line.
        if (!TextUtils.isEmpty(desc)) {
            View desTV = findCachedView(ViewIds.itemDesc);
            Intrinsics.checkNotNull(desc);
            ((SpanTextView)desTV).setHighlightText(desc, keyword);
            desTV = findCachedView(ViewIds.itemDesc);
            ((SpanTextView)desTV).setVisibility(View.VISIBLE);
        } else {
            View desTV = findCachedView(ViewIds.itemDesc);
            ((SpanTextView)desTV).setVisibility(View.GONE);
        }

        View dividerV = findCachedView(ViewIds.itemDivider);
        // Only the divider depends on showDivider.
        dividerV.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
}
