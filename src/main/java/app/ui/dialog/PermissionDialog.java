/*
 * Non-cancelable permission notice that uses the default dialog theme. Both buttons store true
 * under the preference key alert_permission before closing. Only the confirm button also calls the
 * click listener, which is registered through setConfirmListener. The window is then given a
 * transparent background and stretched to the display width.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;
import app.util.Prefs;

import org.ixtetia.livePlay.R;

public final class PermissionDialog extends BaseDialog {
    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_login;
    }

    /**
     * Hands the listener to the base class's setOnClickListener2 and returns this, so the call can
     * be chained before show.
     */
    public PermissionDialog setConfirmListener(View.OnClickListener clickListener) {
        super.setOnClickListener2(clickListener);
        return this;
    }

    @Override
    public void initView() {
        setCancelable(false);
        ((TextView) findViewById(ViewIds.btn_cancel)).setOnClickListener(v -> {
            Prefs.putBoolean(getContext(), "alert_permission", true);
            dismiss();
        });
        ((TextView) findViewById(ViewIds.tv_permission_confirm))
                .setOnClickListener(v -> {
                    // The preference is written before the listener runs, so the listener already
                    // sees alert_permission as true.
                    Prefs.putBoolean(getContext(), "alert_permission", true);
                    if (getClickListener() != null)
                        getClickListener().onClick(v);
                    dismiss();
                });
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The width is set to the display width in pixels so the dialog spans the whole screen;
        // the height keeps its existing value.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }
}
