/*
 * Non-cancelable two-button confirmation dialog. Its title is either title as given or, when title
 * is empty, lightTitle quoted, formatted into the string_transfer_group resource and rendered as
 * HTML. Confirm calls the BaseDialog click listener, if one is set, and dismisses; cancel only
 * dismisses.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import java.util.Arrays;

import org.ixtetia.livePlay.R;

public final class ExitLoginDialog extends BaseDialog {
    public String title;
    public String lightTitle;
    public String confirmText;

    public ExitLoginDialog(Context context) {
        super(context, R.style.CenterDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit_login;
    }

    @Override
    public void initView() {
        // title takes precedence, so lightTitle is ignored whenever both are set.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(ViewIds.tvTitle)).setText(title);
        } else if (!TextUtils.isEmpty(lightTitle)) {
            String format = getContext().getResources().getString(R.string.string_transfer_group);
            Object[] objArr = new Object[1];
            // The name is wrapped in curly quotes before formatting, so a lightTitle of Team A
            // becomes “Team A” as the format's first argument. Html.fromHtml then interprets any
            // markup the resource string contains.
            objArr[0] = "“" + lightTitle + "”";
            String format1 = String.format(format, Arrays.copyOf(objArr, 1));
            ((TextView) findViewById(ViewIds.tvTitle)).setText(Html.fromHtml(format1));
        }
        if (!TextUtils.isEmpty(confirmText)) {
            ((TextView) findViewById(ViewIds.tvConfirm)).setText(confirmText);
        }
        // Back presses and outside taps cannot close it, which leaves the two buttons as the only
        // way out.
        setCancelable(false);
        ((TextView) findViewById(ViewIds.tvCancel)).setOnClickListener(v ->onCancelClick(ExitLoginDialog.this,v));
        ((TextView) findViewById(ViewIds.tvConfirm)).setOnClickListener(v -> onConfirmClick(ExitLoginDialog.this,v));
        setFullScreenWidth();
    }

    public static final void onCancelClick(ExitLoginDialog this$0, View it) {
        this$0.dismiss();
    }

    public static final void onConfirmClick(ExitLoginDialog this$0, View it) {
        View.OnClickListener clickListener = this$0.getClickListener();
        if (clickListener != null) clickListener.onClick(it);
        this$0.dismiss();
    }

    public final ExitLoginDialog setTexts(String title, String confirmText) {
        this.title = title;
        this.confirmText = confirmText;
        return this;
    }

    /**
     * Default-argument form of setTexts: when bit 2 of mask is set, confirmText is replaced by
     * null so the layout's button label stays. For example, setTextsDefault(d, "Quit?", "Yes", 2,
     * null) behaves like setTexts("Quit?", null).
     */
    public static ExitLoginDialog setTextsDefault(ExitLoginDialog this$0, String title, String confirmText, int mask, Object obj) {
        if ((mask & 2) != 0) {
            confirmText = null;
        }
        return this$0.setTexts(title, confirmText);
    }

    public final ExitLoginDialog setLightTitle(String text) {
        this.lightTitle = text;
        return this;
    }
}
