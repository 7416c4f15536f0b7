/*
 * Non-cancelable dialog for entering a name. text pre-fills the field and places the cursor at its
 * end. Confirm passes the trimmed field contents to the OnInputListener and then dismisses. The
 * cancel button, not confirm, is the one routed to the BaseDialog click listener before
 * dismissing.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import kotlin.text.StringsKt;

import org.ixtetia.livePlay.R;

public final class InputNameDialog extends BaseDialog {
    public String text;
    public OnInputListener listener;

    public InputNameDialog(Context context) {
        super(context, R.style.CenterDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_input_name;
    }

    @Override
    public void initView() {
        setCancelable(false);
        // The cursor is placed after the pre-filled text, so "Group" puts it at index 5.
        if (!TextUtils.isEmpty(text)) {
            ((EditText) findViewById(ViewIds.etName)).setText(text);
            ((EditText) findViewById(ViewIds.etName)).setSelection(text != null ? text.length() : 0);
        }
        ((TextView) findViewById(ViewIds.tvCancel)).setOnClickListener((v) -> onCancelClick(InputNameDialog.this, v));
        ((TextView) findViewById(ViewIds.tvConfirm)).setOnClickListener((v) -> onConfirmClick(InputNameDialog.this, v));
        setFullScreenWidth();
    }

    public static final void onCancelClick(InputNameDialog this$0, View it) {
        View.OnClickListener clickListener = this$0.getClickListener();
        if (clickListener!=null) clickListener.onClick(it);
        this$0.dismiss();
    }

    public static final void onConfirmClick(InputNameDialog this$0, View it) {
        // Without a listener, confirm still dismisses and the typed text is discarded.
        if (null != this$0.listener) {
            String input = ((EditText) this$0.findViewById(ViewIds.etName)).getText().toString();
            // Leading and trailing whitespace is removed, so "  Team  " arrives as "Team", and an
            // all-blank entry arrives as an empty string.
            this$0.listener.onInput(StringsKt.trim(input).toString());
        }
        this$0.dismiss();
    }

    public final InputNameDialog setOnInputListener(OnInputListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Called only on confirm, with the trimmed text; cancel never calls it.
     */
    public interface OnInputListener {
        void onInput(String input);
    }
}
