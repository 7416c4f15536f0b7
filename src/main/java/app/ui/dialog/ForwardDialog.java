/*
 * Non-cancelable confirmation shown before chat messages are forwarded. setData supplies the
 * message, the recipient avatar URLs, a name and a count. initView shows one avatar with the name
 * when exactly one URL is given, and otherwise a horizontal row of small avatars. It then previews
 * the message according to its content type. Confirm shows a loading view and calls the BaseDialog
 * click listener, but does not dismiss, so closing is left to that listener.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;
import app.http.UrlChecks;
import app.login.ChatMessageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.widget.CustomRoundImageView;

public final class ForwardDialog extends BaseDialog {
    public String title;
    public MsgBean message;
    public String[] imageUrls;
    public int forwardCount;

    public ForwardDialog(Context context) {
        super(context, R.style.CenterDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forward;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initView() {
        setCancelable(false);
        // Only an array of exactly one URL selects the single-recipient layout. A null array, or
        // one with several or zero URLs, hides llSingle and shows the scrolling row instead.
        if (null != imageUrls) {
            if (imageUrls.length == 1) {
                Glide.with(getContext())
                        .load(imageUrls[0])
                        .into((CustomRoundImageView) findViewById(ViewIds.ivAvatar));
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) findViewById(ViewIds.tvName)).setText(title);
                }
            } else {
                ((LinearLayout) findViewById(ViewIds.llSingle)).setVisibility(View.GONE);
                ((HorizontalScrollView) findViewById(ViewIds.hsvMulti)).setVisibility(View.VISIBLE);
            }
        } else {
            ((LinearLayout) findViewById(ViewIds.llSingle)).setVisibility(View.GONE);
            ((HorizontalScrollView) findViewById(ViewIds.hsvMulti)).setVisibility(View.VISIBLE);
        }
        // With imageUrls null this block is skipped, so the row is shown but stays empty.
        if (null != imageUrls && (((HorizontalScrollView) findViewById(ViewIds.hsvMulti)).getVisibility() == View.VISIBLE)) {
            // Avatars are 36 dp squares. A single LayoutParams instance is reused for every added
            // view, and each view is given a 5 dp start margin.
            int ground = (int) app.media.AppUtils.dpToPx(getContext(), 36.0F);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ground, ground);
            String[] imageUrls = this.imageUrls;
            for (String url : imageUrls) {
                ImageView iv_outer2 = new CustomRoundImageView(getContext());
                // Row avatars pass through ChatMessageUtils.rewriteCdnUrl, while the single avatar
                // above loads its URL unchanged.
                Glide.with(getContext())
                        .load(ChatMessageUtils.rewriteCdnUrl(url))
                        .into(iv_outer2);
                linearParams.setMarginStart((int) (app.media.AppUtils.dpToPx(getContext(), 5.0F)));
                ((LinearLayout) findViewById(ViewIds.llAvatars)).addView(iv_outer2, linearParams);
            }
        }

        // content_type picks which preview view is made visible; a null or unrecognized type shows
        // no preview. When no message is set, a summary line with forwardCount is shown instead.
        if (null != this.message) {
            String content_type = message.getContent_type();
            if (null != content_type) {
                RequestBuilder requestBuilder;
                switch (content_type) {
                    case "file":
                        ((TextView) findViewById(ViewIds.tvContent)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(ViewIds.tvContent)).setText("[文件]");
                        break;
                    case "img":
                        requestBuilder = Glide.with(getContext()).load(message.getContent());
                        ((ImageView) findViewById(ViewIds.ivImage)).setVisibility(View.VISIBLE);
                        requestBuilder.into((ImageView) findViewById(ViewIds.ivImage));
                        break;
                    // remark fills the seconds field of the duration. Null or empty shows 00:01,
                    // one character is zero-padded so "7" shows 00:07, and a longer value such as
                    // "42" is used as is, giving 00:42.
                    case "voice":
                        ((LinearLayout) findViewById(ViewIds.llVoice)).setVisibility(View.VISIBLE);
                        TextView textView = findViewById(ViewIds.tvVoiceTime);
                        if (null == message.getRemark() || message.getRemark().length() == 0) {
                            textView.setText("00:01");
                        } else {
                            String remark;
                            if (message.getRemark().length() == 1) {
                                remark = "0" + message.getRemark();
                            } else {
                                remark = message.getRemark();
                            }
                            remark = "00:" + remark;
                            textView.setText(remark);
                        }
                        break;
                    case "video":
                        ((ImageView) findViewById(ViewIds.ivImage)).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(ViewIds.ivPlay)).setVisibility(View.VISIBLE);
                        // The thumbnail is loaded from getLocalAudioPath when that value is an
                        // http URL, and from getContent otherwise; both requests are sized to 100
                        // dp.
                        if (UrlChecks.Companion.isHttpUrl(message.getLocalAudioPath())) {
                            requestBuilder = (RequestBuilder) Glide.with(getContext()).load(message.getLocalAudioPath())
                                    .override((int) app.media.AppUtils.dpToPx(getContext(), 100.0F));
                        } else {
                            UrlChecks.Companion.isHttpUrl(message.getContent());
                            requestBuilder = (RequestBuilder) Glide.with(getContext()).load(message.getContent())
                                    .override((int) app.media.AppUtils.dpToPx(getContext(), 100.0F));
                        }
                        requestBuilder.into((ImageView) findViewById(ViewIds.ivImage));
                        break;
                    case "txt":
                        ((TextView) findViewById(ViewIds.tvContent)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(ViewIds.tvContent)).setText(message.getContent());
                        break;
                    default:
                        break;
                }
            }
        } else {
            ((TextView) findViewById(ViewIds.tvContent)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.tvContent)).setText("[逐条转发]共" + forwardCount + "条消息");
        }
        ((TextView) findViewById(ViewIds.tvCancel)).setOnClickListener((v) -> onCancelClick(ForwardDialog.this, v));
        ((TextView) findViewById(ViewIds.tvSure)).setOnClickListener((v) -> onConfirmClick(ForwardDialog.this, v));
        setFullScreenWidth();
    }

    public static final void onCancelClick(ForwardDialog this$0, View it) {
        this$0.dismiss();
    }

    /**
     * Unlike the other dialogs, confirm does not dismiss here. The loading view stays visible, and
     * because the dialog is non-cancelable it stays open until the listener closes it. When no
     * listener is set, nothing further happens.
     */
    public static final void onConfirmClick(ForwardDialog this$0, View it) {
        (this$0.findViewById(ViewIds.viewLoading)).setVisibility(View.VISIBLE);
        View.OnClickListener onClickListener = this$0.getClickListener();
        if (null == onClickListener) return;
        onClickListener.onClick(it);
    }

    /**
     * time is stored as title and shown next to the single avatar. forwardCount is shown only when
     * msgBean is null.
     */
    public final ForwardDialog setData(MsgBean msgBean, String[] imageUrl, String time, int forwardCount) {
        this.message = msgBean;
        this.imageUrls = imageUrl;
        this.title = time;
        this.forwardCount = forwardCount;

        return this;
    }
}
