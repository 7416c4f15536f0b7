/*
 * Informational dialog with a single acknowledge button. setTexts supplies an optional title and
 * button label, and initView applies whichever of them is non-empty. It uses the default
 * BaseDialog style, and tapping the button only dismisses it.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

public final class EmptySearchUserDialog extends BaseDialog {
    public String title;
    public String btnTitle;

    public EmptySearchUserDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_empty_search_user;
    }

    @Override
    public void initView() {
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(ViewIds.tvTitle)).setText(title);
        }
        if (!TextUtils.isEmpty(btnTitle)) {
            ((TextView) findViewById(ViewIds.tvKnow)).setText(btnTitle);
        }
        ((TextView) findViewById(ViewIds.tvKnow)).setOnClickListener(v -> onConfirmClick(EmptySearchUserDialog.this,v));
        setFullScreenWidth();
    }

    /**
     * The BaseDialog click listener is never consulted, so callers cannot observe this tap through
     * it.
     */
    public static final void onConfirmClick(EmptySearchUserDialog this$0, View it) {
        this$0.dismiss();
    }

    public final EmptySearchUserDialog setTexts(String title, String btnTitle) {
        this.title = title;
        this.btnTitle = btnTitle;
        return this;
    }
}
