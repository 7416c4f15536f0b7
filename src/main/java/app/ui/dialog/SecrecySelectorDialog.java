/*
 * Bottom sheet whose only action row is the title view itself. setDialogTitle replaces that view's
 * text when the title is non-empty. Tapping the title forwards it to the click listener and closes
 * the dialog; cancel only closes it.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

public final class SecrecySelectorDialog extends BaseDialog {
    public String title;

    public SecrecySelectorDialog(Context context) {
        super(context, R.style.FullDialogTheme);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_selector_secrecy;
    }

    public SecrecySelectorDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void initView() {
        // A null or empty title keeps the layout's text, and the row stays clickable either way.
        if (!TextUtils.isEmpty(title))
            ((TextView) findViewById(ViewIds.tv_title)).setText(title);
        ((TextView) findViewById(ViewIds.tv_cancel)).setOnClickListener(view -> dismiss());
        ((TextView) findViewById(ViewIds.tv_title)).setOnClickListener(view -> {
            if (getClickListener()!=null)
                getClickListener().onClick(view);
            dismiss();
        });
        setBottomFullWidth();
    }
}
