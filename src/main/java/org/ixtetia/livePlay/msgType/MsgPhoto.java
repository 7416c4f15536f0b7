/*
 * Builds the chat bubble for an image message from the layout in getLayoutId. The thumbnail is
 * loaded from the message content, and taps and long presses are wired to the host. A tap first
 * offers the message to the hosting context as a MessageEventListener and falls back to opening
 * ShowPicActivity. A long press opens an AdminOperatorDialog whose buttons are routed back to that
 * same listener. So the context must be an Activity for the fallback and a MessageEventListener
 * for the dialog actions.
 */
package org.ixtetia.livePlay.msgType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galnera.mylibrary.widget.BaseLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.ui.dialog.AdminOperatorDialog;
import app.login.ChatMessageUtils;
import app.ui.callback.MessageEventListener;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.AdminBean;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.module.chat.ShowPicActivity;
import org.ixtetia.livePlay.widget.MsgThumbImageView;

//加载图片视图
public final class MsgPhoto extends BaseLayout {
    /**
     * Views found by id, filled lazily by findCachedView so repeated lookups skip findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final MsgBean msgBean;

    public MsgPhoto(Context context, MsgBean msgBean, boolean copyable,
                    boolean roundCorners, Boolean longClickConsumed, AdminBean adminBean) {
        super(context);
        this.msgBean = msgBean;

        // A thumbnail with no load path yet gets the CDN-rewritten content URL plus the raw
        // content. Otherwise, for a non-GIF URL, Glide only fetches a center-cropped bitmap in the
        // background through submit, without binding it to this view.
        if (((MsgThumbImageView) findCachedView(ViewIds.photoThumb)).getLoadPath() == null) {
            ((MsgThumbImageView) findCachedView(ViewIds.photoThumb)).loadImage(ChatMessageUtils.rewriteCdnUrl(msgBean.getContent()),
                    msgBean.getContent(),
                    0, 0, R.drawable.message_item_round_bg, roundCorners);
        } else {
            String content = msgBean.getContent();
            if (!content.contains(".gif")) {
                Glide.with(context).asBitmap().load(ChatMessageUtils.rewriteCdnUrl(msgBean.getContent())).apply(new RequestOptions().centerCrop()).submit();
            }
        }

        ((MsgThumbImageView) findCachedView(ViewIds.photoThumb)).setOnClickListener(view -> {
            // Any exception here switches to the full-screen viewer with the content as its "path"
            // extra. That includes the ClassCastException when the context does not implement
            // MessageEventListener. This class passes 1 where MsgVideo passes 2.
            try {
                ((MessageEventListener) context).onMessageProgress(msgBean, 1);
            } catch (Exception e) {
                context.startActivity(new Intent(context, ShowPicActivity.class).putExtra("path", msgBean.getContent()));
                ((Activity) context).overridePendingTransition(R.anim.act_enter_alpha, 0);
            }
        });

        ((MsgThumbImageView) findCachedView(ViewIds.photoThumb)).setOnLongClickListener(view -> {
            // Only an explicit TRUE swallows the long press; null and FALSE both open the dialog.
            // Both paths return true, so the press is consumed and does not also count as a click.
            if (Boolean.TRUE.equals(longClickConsumed)) return true;

            // The admin flag is false when no AdminBean is given. Each button id maps to one
            // listener callback, and any other id does nothing.
            new AdminOperatorDialog(context)
                .setMessage(1, msgBean.getOrientation(), msgBean.getTimestamp(), msgBean.getContent_type(), copyable)
                .setAdmin(adminBean == null ? false : adminBean.isAdmin())
                .setOnClickListener2(clicked -> {
                    switch (clicked.getId()) {
                        case R.id.tvForward:
                            ((MessageEventListener) context).onMessageTyping(msgBean);
                            break;
                        case R.id.tvWithdraw:
                            ((MessageEventListener) context).onMessageRead(msgBean);
                            break;
                        case R.id.tvDelete:
                            ((MessageEventListener) context).onMessageRevoked(msgBean);
                            break;
                        case R.id.tvCollection:
                            ((MessageEventListener) context).onMessageSent(msgBean);
                            break;
                        case R.id.tvGroupSelected:
                            // The flag is set before onClear so the listener already sees this
                            // message as checked.
                            msgBean.setChecked(true);
                            ((MessageEventListener) context).onClear();
                            break;
                        case R.id.tvGroupDelete:
                            ((MessageEventListener) context).onMessageAdded(msgBean);
                            break;
                        default:
                            break;
                    }
                })
                .show();
            return true;
        });
    }

    /**
     * Returns the cached view, or looks it up and caches it. An id with no matching view returns
     * null and is not cached, so later calls search again.
     */
    public View findCachedView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_chat_img;
    }

    public final MsgBean getMsgBean() {
        return msgBean;
    }
}
