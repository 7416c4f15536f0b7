/*
 * Group-notice bubble: the constructor sets a grey text color, then picks the icon tint and
 * background by orientation, with the same white arrow either way. Tapping opens the notice
 * details screen with the whole bean passed as the "data" extra. A long press shows the operator
 * dialog, and only its delete choice is forwarded to the host context as a MessageEventListener.
 * View lookups are memoized in this class's own map.
 */
package org.ixtetia.livePlay.msgType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.module.chat.group.GroupNoticeDetailsActivity;
import org.jetbrains.anko.internals.AnkoInternals;
import app.res.attrs.ViewIds;
import app.ui.dialog.AdminOperatorDialog;
import app.ui.callback.MessageEventListener;

@SuppressLint("ViewConstructor")
public final class MsgGroupNotice extends BaseTypeMsgView{
    public Map<Integer, View> viewCache8 = new LinkedHashMap();
    public final MsgBean msgBean;

    public MsgGroupNotice(Context context, MsgBean msgBean) {
        // Mask 6 makes the base pass a null attribute set and style 0.
        super(context, (AttributeSet)null, 0, 6, null);
        this.msgBean = msgBean;
        ((TextView)this.findCachedView(ViewIds.tvNoticeContent)).setTextColor(ContextCompat.getColor(context, R.color.color_575757));
        // Orientation 1 tints the icon grey on the right background; any other value uses a fixed
        // hex tint on the left background.
        if (msgBean.getOrientation() == 1) {
            ((ImageView)this.findCachedView(ViewIds.ivNoticeIcon)).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color666666)));
            ((LinearLayout)this.findCachedView(ViewIds.llNotice)).setBackgroundResource(R.drawable.shape_chat_right_bg);
            ((ImageView)this.findCachedView(ViewIds.ivNoticeArrow)).setImageResource(R.mipmap.icon_chat_notice_arrow_white);
        } else {
            ((ImageView)this.findCachedView(ViewIds.ivNoticeIcon)).setImageTintList(ColorStateList.valueOf(Color.parseColor("#FDE94B")));
            ((ImageView)this.findCachedView(ViewIds.ivNoticeArrow)).setImageResource(R.mipmap.icon_chat_notice_arrow_white);
            ((LinearLayout)this.findCachedView(ViewIds.llNotice)).setBackgroundResource(R.drawable.shape_chat_left_bg);
        }

        ((TextView)this.findCachedView(ViewIds.tvNoticeContent)).setText(msgBean.getContent());
        this.setOnClickListener((v) -> onNoticeClick(context, this, v));
        this.setOnLongClickListener((v) -> onNoticeLongClick(context, this, v));
    }

    public static final void onNoticeClick(Context context, MsgGroupNotice msgGroupNotice, View v) {
        // Anko puts each pair into the Intent as an extra, so the bean travels under the key
        // "data" and must be a value type Anko can store in an Intent.
        Pair[] params = new Pair[]{TuplesKt.to("data", msgGroupNotice.msgBean)};
        AnkoInternals.internalStartActivity(context, GroupNoticeDetailsActivity.class, params);
    }

    /**
     * Builds the dialog with kind 1, orientation -1, timestamp 0, the bean's content type and
     * false, and returns true so the long press is consumed.
     */
    public static final boolean onNoticeLongClick(final Context context, final MsgGroupNotice msgGroupNotice, View v) {
        // The long press menu is limited to delete, which the host context handles through
        // MessageEventListener.
        final AdminOperatorDialog dialog = new AdminOperatorDialog(context);
        // mask 20：时间戳与最后一个参数取默认值
        dialog.setMessage(1, -1, 0, msgGroupNotice.msgBean.getContent_type(), false).setOnClickListener2((delete) -> {
            onDeleteClick(context, msgGroupNotice, delete);
        }).show();
        return true;
    }

    /**
     * Any id other than tvDelete is ignored. The cast throws unless the context implements
     * MessageEventListener.
     */
    public static final void onDeleteClick(Context context, MsgGroupNotice msgGroupNotice, View v) {
        if (v.getId() == R.id.tvDelete) {
            ((MessageEventListener)context).onMessageRevoked(msgGroupNotice.msgBean);
        }

    }

    /**
     * Hits come from viewCache8, and null misses are not stored, so a later call searches again.
     */
    public View findCachedView(int id){
        View view = (View)this.viewCache8.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            this.viewCache8.put(id, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_chat_group_notice;
    }

    public final MsgBean getMsgBean() {
        return this.msgBean;
    }
}
