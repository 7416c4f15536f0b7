package app.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

/**
 * Bottom sheet offering choose photo, take photo or cancel; callers tell choices apart by view id.
 */
public final class PhotoSelectorDialog extends BaseDialog {
    public PhotoSelectorDialog(Context context) {
        super(context, R.style.FullDialogTheme);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_selector_photo;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(ViewIds.tv_select_photo)).setOnClickListener(view -> {
            if (getClickListener() != null)
                getClickListener().onClick(view);
            dismiss();
        });
        ((TextView) findViewById(ViewIds.tv_take_photo)).setOnClickListener(view -> {
            if (getClickListener() != null)
                getClickListener().onClick(view);
            dismiss();
        });
        ((TextView) findViewById(ViewIds.tv_cancel)).setOnClickListener(view -> dismiss());
        setBottomFullWidth();
    }
}
