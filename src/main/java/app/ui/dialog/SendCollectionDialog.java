/*
 * Non-cancelable confirmation card that previews what is about to be sent: the sender's avatar and
 * name, plus one preview view chosen by the message's content type. setData must be called before
 * the view is built, because initView reads the three fields only once. Confirm passes its view to
 * the click listener and then closes; cancel only closes.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;
import app.http.UrlChecks;

import com.bumptech.glide.Glide;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.widget.CustomRoundImageView;
import org.ixtetia.livePlay.widget.EmojiTextView;

public final class SendCollectionDialog extends BaseDialog {
    public String senderName;
    public MsgBean message;
    public String avatarUrl;

    public SendCollectionDialog(Context context) {
        super(context, R.style.CenterDialog);
    }

    public SendCollectionDialog setData(MsgBean message, String avatarUrl, String senderName) {
        this.message = message;
        this.avatarUrl = avatarUrl;
        this.senderName = senderName;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_send_collection;
    }

    @Override
    public void initView() {
        setCancelable(false);
        // The load starts even when avatarUrl is null; Glide treats a null model as a failed load
        // and shows any fallback or error drawable instead of throwing.
        Glide.with(getContext()).load(avatarUrl).into(((CustomRoundImageView) findViewById(ViewIds.iv_send_head)));
        if (!TextUtils.isEmpty(senderName)) {
            ((TextView) findViewById(ViewIds.tv_send_name)).setText(senderName);
        }
        // Each preview view is made visible only for its own type. A null message, a null type, or
        // an unknown type leaves every preview at the layout's default visibility.
        if (message != null) {
            String contentType = message.getContent_type();
            if (contentType != null) {
                switch (contentType) {
                    case "img":
                        findViewById(ViewIds.iv_send_image).setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(message.getContent())
                                .into(((ImageView) findViewById(ViewIds.iv_send_image)));
                        break;
                    case "txt":
                        findViewById(ViewIds.tv_content).setVisibility(View.VISIBLE);
                        // Kotlin default-argument bridge: the size and last argument keep their defaults
                        EmojiTextView.setEmojiText$default((EmojiTextView) findViewById(ViewIds.tv_content),
                                message.getContent(), 0.0F, null, 6, null);
                        break;
                    // The remark is treated as a count of seconds and padded only for a single
                    // digit. An empty remark gives 00:01, "5" gives 00:05, "12" gives 00:12, and
                    // "123" would give 00:123.
                    case "voice":
                        findViewById(ViewIds.ll_voice).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(ViewIds.tv_voice_time)).setText(TextUtils.isEmpty(message.getRemark()) ?
                                "00:01" : message.getRemark().length() == 1 ? "00:0" + message.getRemark() : "00:" + message.getRemark());
                        break;
                    // A video shows a still image with a play icon on top. If the local path field
                    // already holds an http URL, that URL is used; otherwise content is used. The
                    // fixed query suffix is appended to whichever is chosen, and Glide loads the
                    // result as an image.
                    case "video":
                        findViewById(ViewIds.iv_send_image).setVisibility(View.VISIBLE);
                        findViewById(ViewIds.iv_play).setVisibility(View.VISIBLE);
                        String videoPath;
                        if (UrlChecks.Companion.isHttpUrl(message.getLocalAudioPath())) {
                            videoPath = message.getLocalAudioPath();
                        } else {
                            UrlChecks.Companion.isHttpUrl(message.getContent());
                            videoPath = message.getContent();
                        }
                        Glide.with(getContext()).load(videoPath + "?vframe/jpg/offset/0")
                                .into(((ImageView) findViewById(ViewIds.iv_send_image)));
                        break;
                    // A file shows a fixed bracketed label in the text view instead of a preview.
                    case "file":
                        findViewById(ViewIds.tv_content).setVisibility(View.VISIBLE);
                        ((EmojiTextView) findViewById(ViewIds.tv_content)).setText("[文件]");
                        break;
                    default:
                        break;
                }
            }
        }
        ((TextView) findViewById(ViewIds.btn_cancel)).setOnClickListener(view -> dismiss());
        ((TextView) findViewById(ViewIds.tv_confirm)).setOnClickListener(view -> {
            if (getClickListener() != null)
                getClickListener().onClick(view);
            dismiss();
        });
        setFullScreenWidth();
    }
}
