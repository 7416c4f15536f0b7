/*
 * Read-only notice line: the constructor writes the message content into tvNotifyContent once, and
 * nothing else changes it, since the view sets no listeners. View lookups go through the same
 * memoizing helper as the other bubbles.
 */
package org.ixtetia.livePlay.msgType;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galnera.mylibrary.widget.BaseLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import app.res.attrs.ViewIds;

public final class MsgNotify extends BaseLayout{
    /**
     * Holds only views that were found, keyed by id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final MsgBean msgBean;

    public MsgNotify(Context context, MsgBean msgBean) {
        super(context);
        this.msgBean = msgBean;
        ((TextView)this.findCachedView(ViewIds.tvNotifyContent)).setText(msgBean.getContent());
    }



    @Override
    public int getLayoutId() {
        return R.layout.msg_chat_notify;
    }

    /**
     * A miss returns null uncached. The constructor dereferences the result directly, so the
     * layout needs tvNotifyContent.
     */
    public View findCachedView(int id){
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }
            this.viewCache.put(id, view);
        }
        return view;
    }

    public final MsgBean getMsgBean() {
        return this.msgBean;
    }
}
