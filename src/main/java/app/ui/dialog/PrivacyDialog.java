/*
 * Non-cancelable privacy consent dialog. Agreeing stores privacy_status as true and then notifies
 * the listener; exiting only notifies the listener; both then close the dialog. The content text
 * comes from the layout, is copied into a builder, and two fixed character ranges in it become
 * colored links. Each link opens PrivacyWebAct with a title and a local page name, one for the
 * user agreement and one for the privacy policy.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import kotlin.TuplesKt;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;
import app.util.Prefs;
import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.module.other.PrivacyWebAct;

public final class PrivacyDialog extends BaseDialog {
    public PrivacyDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    public void initView() {
        setCancelable(false);
        ((TextView) findViewById(ViewIds.tv_agree)).setOnClickListener(v -> {
            // The flag is written before the listener is called, so a listener that reads
            // privacy_status already sees true.
            Prefs.putBoolean(getContext(), "privacy_status", true);
            if (getClickListener() != null)
                getClickListener().onClick(v);
            dismiss();
        });
        ((TextView) findViewById(ViewIds.tv_exit)).setOnClickListener(v -> {
            if (getClickListener() != null)
                getClickListener().onClick(v);
            dismiss();
        });

        // The span offsets below are hard-wired to the layout's text. Characters 14 to 19 and 21
        // to 26 (the end index is exclusive) must be the two link phrases. The text must be at
        // least 27 characters long, or setSpan throws IndexOutOfBoundsException. Editing the
        // string resource therefore means updating these numbers too.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(((TextView) findViewById(ViewIds.tv_privacy_content)).getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Anko's helper turns the pairs into intent extras named title and url; here url
                // carries a local page file name rather than a web address.
                AnkoInternals.internalStartActivity(getContext(), PrivacyWebAct.class, new Pair[]{
                        TuplesKt.to("title", "用户协议"),
                        TuplesKt.to("url", "local_user_protocol.html")
                });
            }
        };
        builder.setSpan(clickableSpan, 14, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#70A70E")), 14, 20, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        // A second ForegroundColorSpan instance is needed because setSpan with an object that is
        // already attached moves that span instead of adding a copy.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#70A70E"));
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                AnkoInternals.internalStartActivity(getContext(), PrivacyWebAct.class, new Pair[]{
                        TuplesKt.to("title", "隐私政策"),
                        TuplesKt.to("url", "local_android_privacy.html")
                });
            }
        };
        // After both ranges are styled, the builder replaces the view text. LinkMovementMethod is
        // what makes taps on ClickableSpan fire, and the transparent highlight color hides the
        // press background.
        builder.setSpan(clickableSpan2, 21, 27, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(foregroundColorSpan, 21, 27, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(ViewIds.tv_privacy_content)).setText(builder);
        ((TextView) findViewById(ViewIds.tv_privacy_content)).setAutoLinkMask(Linkify.WEB_URLS);
        ((TextView) findViewById(ViewIds.tv_privacy_content)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(ViewIds.tv_privacy_content)).setHighlightColor(Color.TRANSPARENT);
        setFullScreenWidth();
    }
}
