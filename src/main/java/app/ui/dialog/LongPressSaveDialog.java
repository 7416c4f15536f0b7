/*
 * Bottom sheet with one action row whose text setDialogTitle can replace before the view is built.
 * Tapping the row passes it to the click listener and then closes the dialog; tapping cancel only
 * closes it.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

public final class LongPressSaveDialog extends BaseDialog {
    public String title;

    public LongPressSaveDialog(Context context) {
        super(context, R.style.FullDialogTheme);
    }

    public LongPressSaveDialog setDialogTitle(String title){
        this.title=title;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_long_press_save;
    }

    @Override
    public void initView() {
        // A null or empty title keeps the layout's default text for the row.
        if (!TextUtils.isEmpty(title))
            ((TextView) findViewById(ViewIds.tv_save)).setText(title);
        ((TextView) findViewById(ViewIds.tv_save)).setOnClickListener(view -> {
            if (getClickListener() != null)
                getClickListener().onClick(view);
            dismiss();
        });
        ((TextView) findViewById(ViewIds.btn_cancel)).setOnClickListener(view -> dismiss());
        setBottomFullWidth();
    }

}
