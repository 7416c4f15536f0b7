/*
 * Non-cancelable prompt asking the user to allow drawing over other apps, for watching live
 * playback in a floating window. A checkbox row toggles its selected state. Both the cancel button
 * and the open-settings button save the ivCheck selection under the floatingWindowPermission
 * preference, then dismiss. Open-settings first tries to launch the overlay permission screen that
 * fits the Android version and ROM. Only the cancel path also calls the BaseDialog click listener.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;
import app.util.Prefs;
import app.permission.OverlayPermission;
import app.permission.RomUtils;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.widget.CustomCheckImageView;

/**
 * 悬浮权限
 */
public final class OverlayPermissionDialog extends BaseDialog {
    public OverlayPermissionDialog(Context context) {
        super(context,R.style.CenterDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_day_hint_open_notify;
    }

    @Override
    public void initView() {
        setCancelable(false);
        ((TextView) findViewById(ViewIds.tvTitle)).setText("是否需要悬浮窗观看直播,但是需要您授权显示在最上层的权限");
        ((LinearLayout)  findViewById(ViewIds.llCheck)).setOnClickListener(v -> onToggleClick(this, v));
        ((TextView)findViewById(ViewIds.tvCancel)).setOnClickListener(v -> onConfirmClick(this, v));
        ((TextView)findViewById(ViewIds.tvOpenSetting)).setOnClickListener(v -> onOpenSettingClick(this, v));
        setFullScreenWidth();
    }

    /**
     * ViewGroup.setSelected passes the new state on to the row's children, so a check image placed
     * inside the row follows the toggle.
     */
    public static final void onToggleClick(OverlayPermissionDialog this$0, View it) {
        int id = ViewIds.llCheck;
        ((LinearLayout)this$0.findViewById(id)).setSelected(!((LinearLayout)this$0.findViewById(id)).isSelected());
    }

    /**
     * Wired to tvCancel: it saves the checkbox state, calls the click listener if one is set, then
     * dismisses.
     */
    public static final void onConfirmClick(OverlayPermissionDialog this$0,View it) {
        Prefs.putBoolean(this$0.getContext(), "floatingWindowPermission", ((CustomCheckImageView)this$0.findViewById(ViewIds.ivCheck)).isSelected());
        View.OnClickListener clickListener = this$0.getClickListener();
        if (clickListener != null) clickListener.onClick(it);
        this$0.dismiss();
    }

    public static final void onOpenSettingClick(OverlayPermissionDialog this$0,View it) {
        Intent intent;
        // Any exception from the permission check or from starting an activity is swallowed, so
        // the preference is still saved and the dialog still dismissed.
        try {
            // When the permission is already granted, no screen is opened.
            if (!OverlayPermission.canDrawOverlays(this$0.getContext())) {
                int version = Build.VERSION.SDK_INT;
                // From Android 7.1 (API 25) on, the standard overlay permission screen is opened
                // for this package.
                if (version >= Build.VERSION_CODES.N_MR1) /* 7.1 */ {
                   intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this$0.getContext().getPackageName()));
                    this$0.getContext().startActivity(intent);
                } else {
                    // Below 7.1, MIUI devices are handled separately: before 6.0 they get their
                    // own permission screen through RomUtils, and from 6.0 the standard screen.
                    if (RomUtils.isMiuiRom()) {
                        if (version < Build.VERSION_CODES.M) {
                            RomUtils.openMiuiPermissionLegacy(this$0.getContext());
                        } else {
                            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this$0.getContext().getPackageName()));
                            this$0.getContext().startActivity(intent);
                        }
                    } else if (version >= Build.VERSION_CODES.M) {
                        intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + this$0.getContext().getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this$0.getContext().startActivity(intent);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // The choice is recorded after the settings attempt, even when no screen opened. This path
        // does not call the click listener.
        Prefs.putBoolean(this$0.getContext(), "floatingWindowPermission", ((CustomCheckImageView)this$0.findViewById(ViewIds.ivCheck)).isSelected());
        this$0.dismiss();
    }
}
