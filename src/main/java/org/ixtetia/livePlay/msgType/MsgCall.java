/*
 * Call-record bubble built on the text-message layout: the content is padded with spaces and one
 * padding character is replaced by a call icon span. The icon sits at the trailing end for
 * orientation 1 and at the leading end otherwise. Tapping a friend message opens the voice call
 * screen for the stored uid. A long press offers a menu whose delete choice goes to the host
 * context as a MessageEventListener. View lookups are memoized in this class's own map.
 */
package org.ixtetia.livePlay.msgType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.module.chat.VoiceCallActivity;
import org.ixtetia.livePlay.widget.EmojiTextView;
import app.res.attrs.ViewIds;
import app.ui.dialog.AdminOperatorDialog;
import app.ui.callback.MessageEventListener;
import app.span.image.CenteredImageSpan;

@SuppressLint("ViewConstructor")
public final class MsgCall extends BaseTypeMsgView {
    public Map<Integer, View> viewCache7 = new LinkedHashMap();
    public final MsgBean msgBean;
    public final String uid;

    public MsgCall(Context context, MsgBean msgBean, String uid) {
        // Mask 6 makes the base pass a null attribute set and style 0.
        super(context, (AttributeSet)null, 0, 6, null);
        this.msgBean = msgBean;
        this.uid = uid;
        ((EmojiTextView)this.findCachedView(ViewIds.tvTextContent)).setTextIsSelectable(false);
        // Orientation 1 takes the right background and every other value the left, the same split
        // used for the icon side below.
        if (msgBean.getOrientation() == 1) {
            ((EmojiTextView)this.findCachedView(ViewIds.tvTextContent)).setBackgroundResource(R.drawable.shape_chat_right_bg);
        } else {
            ((EmojiTextView)this.findCachedView(ViewIds.tvTextContent)).setBackgroundResource(R.drawable.shape_chat_left_bg);
        }

        CenteredImageSpan imageSpan = new CenteredImageSpan(context, R.mipmap.icon_chat_call);
        // Two spaces on each side give the span a single character to cover without hiding any
        // content. Content "Call 01:05" (10 chars) makes a 14-char string, so the icon covers
        // index 13 for orientation 1 and index 0 otherwise.
        SpannableStringBuilder builder = new SpannableStringBuilder("  " + msgBean.getContent() + "  ");
        if (msgBean.getOrientation() == 1) {
            // Text typed at either edge does not join the icon span.
            builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ((EmojiTextView)this.findCachedView(ViewIds.tvTextContent)).setText(builder);
        // The listeners are on the whole bubble, not on the text view, whose text selection is
        // turned off above.
        this.setOnClickListener((v) -> onCallClick(this, context, v));
        this.setOnLongClickListener((v) -> onCallLongClick(context, this, v));
    }

    /**
     * Only "friend" messages start a call; any other type ignores the tap.
     */
    public static final void onCallClick(MsgCall msgCall, Context context, View v) {
        if (Intrinsics.areEqual(msgCall.msgBean.getType(), "friend")) {
            // NEW_TASK and SINGLE_TOP so the call screen can start from any context without
            // stacking copies.
            context.startActivity((new Intent(context, VoiceCallActivity.class)).putExtra("id", msgCall.uid).putExtra("type", "friend").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }

    }

    /**
     * The dialog gets kind 1, orientation -1, timestamp 0, this message's content type and false.
     * Returning true consumes the long press.
     */
    public static final boolean onCallLongClick(final Context context, final MsgCall msgCall, View v) {
        final AdminOperatorDialog dialog = new AdminOperatorDialog(context);
        // mask 20：时间戳与最后一个参数取默认值
        dialog.setMessage(1, -1, 0, msgCall.msgBean.getContent_type(), false).setOnClickListener2((delete) -> {
            onDeleteClick(context, msgCall, delete);
        }).show();
        return true;
    }

    /**
     * Only the delete id is handled. The context must implement MessageEventListener or the cast
     * throws.
     */
    public static final void onDeleteClick(Context context, MsgCall msgCall, View v) {
        if (v.getId() == R.id.tvDelete) {
            ((MessageEventListener)context).onMessageRevoked(msgCall.msgBean);
        }

    }

    /**
     * Same memoizing rule as the base views: hits come from viewCache7, and null misses are not
     * stored.
     */
    public View findCachedView(int id){
        View view = (View)this.viewCache7.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            this.viewCache7.put(id, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_chat_text;
    }

    public final MsgBean getMsgBean() {
        return this.msgBean;
    }

    /**
     * This uid is what the call screen receives as its "id" extra.
     */
    public final String getUid() {
        return this.uid;
    }
}
