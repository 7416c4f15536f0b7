/*
 * Bottom sheet containing a number picker limited to the values 0 through 6. No listener is
 * attached here, so reading the chosen value happens outside this class.
 */
package app.ui.dialog;

import android.content.Context;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.widget.NumberPickerView;

public final class SnapDialog extends BaseDialog {
    public SnapDialog(Context context) {
        super(context, R.style.FullDialogTheme);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_snap;
    }

    @Override
    public void initView() {
        ((NumberPickerView) findViewById(ViewIds.npv_snap_time)).setMinValue(0);
        ((NumberPickerView) findViewById(ViewIds.npv_snap_time)).setMaxValue(6);
        setBottomFullWidth();
    }
}
