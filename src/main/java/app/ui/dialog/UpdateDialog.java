package app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

/**
 * App update prompt that first shows the version and release notes, then switches to a progress
 * panel once a download starts. The selected state of tv_download is the shared in-progress flag.
 * The first tap sets it and notifies the listener, and later taps return early until
 * resetDownloadState clears it. setData must be called before the view is built, and the caller
 * drives updateProgress as the download runs.
 */
public final class UpdateDialog extends BaseDialog {

    /**
     * Any value of 0 or more hides cancel and makes the dialog non-cancelable; only a negative
     * value lets the user close it. The default of 0, used when setData is never called, also
     * counts as mandatory.
     */
    public int forceLevel;
    public String description;
    public String version;

    public UpdateDialog(Context context) {
        super(context, R.style.CenterDialog);
    }

    public int getForceLevel() {
        return forceLevel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update;
    }

    public UpdateDialog setData(int force, String description, String version) {
        this.forceLevel = force;
        this.description = description;
        this.version = version;
        return this;
    }

    /**
     * Clears the in-progress flag so the next tap on tv_download passes the guard and reaches the
     * listener again. The progress panel stays visible.
     */
    public void resetDownloadState() {
        ((TextView) findViewById(ViewIds.tv_download)).setSelected(false);
    }

    /**
     * progress is a fraction where 1 means complete. For example, 0.456 gives a bar value of 45
     * and the text "45%". The panels are swapped here as well, in case progress arrives before any
     * tap has swapped them. At 1 or above, ll_download is shown.
     */
    @SuppressLint("SetTextI18n")
    public void updateProgress(float progress) {
        findViewById(ViewIds.ll_update_version).setVisibility(View.GONE);
        findViewById(ViewIds.rl_progress).setVisibility(View.VISIBLE);
        ((ProgressBar) findViewById(ViewIds.pb_download)).setProgress((int) (progress * 100));
        ((TextView) findViewById(ViewIds.tv_progress)).setText((int) (progress * 100) + "%");
        if (progress >= 1) {
            findViewById(ViewIds.ll_download).setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        if (forceLevel >= 0) {
            findViewById(ViewIds.btn_cancel).setVisibility(View.GONE);
            setCancelable(false);
        }
        if (!TextUtils.isEmpty(version))
            ((TextView) findViewById(ViewIds.tv_version_code)).setText(String.valueOf(version));
        ((TextView) findViewById(ViewIds.tv_download)).setOnClickListener(view -> {
            // The flag is set before the listener runs, so a second tap made while the listener is
            // still working returns early.
            if (!((TextView) findViewById(ViewIds.tv_download)).isSelected()) {
                findViewById(ViewIds.ll_update_version).setVisibility(View.GONE);
                findViewById(ViewIds.rl_progress).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds.tv_download)).setSelected(true);
            } else
                return;
            if (getClickListener() != null)
                getClickListener().onClick(view);
        });
        ((TextView) findViewById(ViewIds.ll_download)).setOnClickListener(view -> {
            // ll_download reaches the listener only while no download is flagged, that is, before
            // the first tap or after resetDownloadState.
            if (!((TextView) findViewById(ViewIds.tv_download)).isSelected()) {
                if (getClickListener() != null)
                    getClickListener().onClick(view);
            }
        });
        if (!TextUtils.isEmpty(description))
            ((TextView) findViewById(ViewIds.tv_update_content)).setText(description);
        ((ImageView) findViewById(ViewIds.btn_cancel)).setOnClickListener(v -> dismiss());
        setFullScreenWidth();
    }
}
