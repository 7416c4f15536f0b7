/*
 * Builds the chat bubble for a video message: the thumbnail comes from the message remark, while
 * the playable video is the message content. A tap offers the message to the context as a
 * MessageEventListener and falls back to launching ShowVideoActivity with the content under
 * "video". A long press always opens the same AdminOperatorDialog flow as MsgPhoto, routing each
 * button to a listener callback. reloadThumbnail repeats the constructor's thumbnail load for
 * later refreshes.
 */
package org.ixtetia.livePlay.msgType;

import android.content.Context;
import android.view.View;

import com.galnera.mylibrary.widget.BaseLayout;

import kotlin.TuplesKt;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.ui.dialog.AdminOperatorDialog;
import app.login.ChatMessageUtils;
import app.ui.callback.MessageEventListener;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.AdminBean;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.module.chat.ShowVideoActivity;
import org.ixtetia.livePlay.widget.MsgThumbImageView;

//加载视频消息视图
public final class MsgVideo extends BaseLayout {
    /**
     * Views found by id, filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final MsgBean msgBean;

    /**
     * Unlike MsgPhoto, the thumbnail is loaded unconditionally, and the last flag, which MsgPhoto
     * takes as roundCorners, is fixed to false. There is no option to suppress the long-press
     * dialog.
     */
    public MsgVideo(Context context, MsgBean msgBean, boolean copyable, AdminBean adminBean) {
        super(context);
        this.msgBean = msgBean;

        ((MsgThumbImageView) findCachedView(ViewIds.videoThumb)).loadImage(ChatMessageUtils.rewriteCdnUrl(msgBean.getRemark()),
                msgBean.getRemark(), 0, 0, R.drawable.message_item_round_bg, false);

        ((MsgThumbImageView) findCachedView(ViewIds.videoThumb)).setOnClickListener(view -> {
            // Any exception falls back to starting ShowVideoActivity through Anko with a single
            // "video" extra holding the content URL. That includes the cast failing on a context
            // that is not a MessageEventListener.
            try {
                ((MessageEventListener) context).onMessageProgress(msgBean, 2);
            } catch (Exception e) {
                AnkoInternals.internalStartActivity(context, ShowVideoActivity.class,
                        new Pair[]{TuplesKt.to("video", msgBean.getContent())});
            }
        });
        ((MsgThumbImageView) findCachedView(ViewIds.videoThumb)).setOnLongClickListener(view -> {
            // Returns true after showing the dialog so the long press is consumed; the admin flag
            // is false without an AdminBean.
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
                                // Marked checked before onClear so the listener can pick this
                                // message up as selected.
                                msgBean.setChecked(true);
                                ((MessageEventListener) context).onClear();
                                break;
                            case R.id.tvGroupDelete:
                                ((MessageEventListener) context).onMessageAdded(msgBean);
                                break;
                            default:
                                break;
                        }
                    }).show();
            return true;
        });
    }

    /**
     * Returns null for an id not in the layout and does not cache that miss, so the next call
     * searches again.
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

    /**
     * Reloads the thumbnail from the remark; any failure, such as the view being absent, is
     * silently ignored.
     */
    public final void reloadThumbnail() {
        try {
            ((MsgThumbImageView) findCachedView(ViewIds.videoThumb)).loadImage(ChatMessageUtils.rewriteCdnUrl(this.msgBean.getRemark()),
                    this.msgBean.getRemark(), 0, 0, R.drawable.message_item_round_bg, false);
        } catch (Exception e) {

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_chat_video;
    }

    public final MsgBean getMsgBean() {
        return msgBean;
    }
}
