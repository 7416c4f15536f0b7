/*
 * Shows a dismissable banner with the latest group notice message. showNotice stores the message,
 * makes the banner visible and fills in its text. The close button and a tap on the banner both
 * hide it and may write the message's mid to the matching group row through DbDao; the tap also
 * opens the notice detail screen. The banner starts GONE and stays hidden until showNotice is
 * called.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnera.mylibrary.widget.BaseLayout;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.db.DbDao;
import org.ixtetia.livePlay.db.GroupDetailsBean;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.module.chat.group.GroupNoticeDetailsActivity;

public final class GroupNoticeView extends BaseLayout {
    public Map<Integer, View> viewCache = new LinkedHashMap();
    public MsgBean currentMsg;

    public GroupNoticeView(final Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public GroupNoticeView(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The close listener is attached right after super returns, so tvClose must already be found
     * at that point; otherwise the lookup returns null and setOnClickListener throws.
     */
    public GroupNoticeView(final Context context, final AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setVisibility(GONE);
        final GroupNoticeView root = this;
        this.findCachedView(ViewIds.tvClose).setOnClickListener(v -> onCloseClick(root, context, v));
        setOnClickListener(v -> onDetailClick(root, context, v));
    }

    /**
     * Always hides the banner. The mid is saved only when a message is set, both DbDao init calls
     * return non-null and getGroup finds the row keyed by the message's to value.
     */
    public static final void onCloseClick(final GroupNoticeView root, final Context context, final View view) {

        final MsgBean bean = root.currentMsg;
        if (bean != null) {
            final DbDao.Companion companion = DbDao.Companion;
            final DbDao init = companion.init(context.getApplicationContext());
            if (init != null) {
                final String to = bean.getTo();
                Intrinsics.checkNotNullExpressionValue(to, "bean.to");
                GroupDetailsBean group = init.getGroup(to);
                if (group != null) {
                    group.setNearbyNoticeMid(bean.getMid());
                    DbDao init1 = companion.init(context.getApplicationContext());
                    if (init1 != null) {
                        init1.updateGroup(group);
                    }
                }
            }
        }
        root.setVisibility(View.GONE);
    }

    /**
     * When no message has been shown, this does nothing at all, not even hide the banner.
     * Otherwise it starts GroupNoticeDetailsActivity with the message under the extra key "data",
     * records the mid as onCloseClick does, and then hides the banner.
     */
    public static final void onDetailClick(final GroupNoticeView root, final Context context, final View view) {

        final MsgBean bean = root.currentMsg;
        if (bean != null) {
            AnkoInternals.internalStartActivity(context, GroupNoticeDetailsActivity.class, new Pair[]{TuplesKt.to("data", bean)});
            final DbDao.Companion companion = DbDao.Companion;
            final DbDao init = companion.init(context.getApplicationContext());
            if (init != null) {
                final String to = bean.getTo();
                Intrinsics.checkNotNullExpressionValue(to, "bean.to");
                GroupDetailsBean group = init.getGroup(to);
                if (group != null) {
                    group.setNearbyNoticeMid(bean.getMid());
                    DbDao init1 = companion.init(context.getApplicationContext());
                    if (init1 != null) {
                        init1.updateGroup(group);
                    }
                }
            }
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Works like the other widgets' lookup: a hit returns straight away, and a miss is cached only
     * when findViewById finds a view.
     */
    public View findCachedView(final int i) {
        View view = viewCache.get(i);
        if (view != null) {
            return view;
        }
        if ((view = findViewById(i)) == null) {
            return view;
        }
        viewCache.put(i, view);
        return view;
    }

    /**
     * Each call replaces currentMsg, so the close button and a tap act only on the most recent
     * notice.
     */
    public final void showNotice(final MsgBean msgBean) {
        Intrinsics.checkNotNullParameter(msgBean, "msgBean");
        this.currentMsg = msgBean;
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        ((TextView) this.findCachedView(ViewIds.tvNoticeContent)).setText(msgBean.getContent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_group_notice_view;
    }
}
