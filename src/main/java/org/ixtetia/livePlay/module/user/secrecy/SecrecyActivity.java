/*
 * Shows the security-lock settings screen and sends each row to the screen that sets, verifies or
 * resets the lock. initListeners restores the toggle and row visibility from per-user preferences
 * (certEnable, certPwd, autoLockTime), and initData wires each row to a static handler.
 * onCertEvent keeps the rows in step when another screen posts a ToggleState on the default
 * EventBus. Every preference key has App.userId appended, so each user keeps separate settings.
 * The bus registration made in initListeners is paired with the unregister in onDestroy.
 */
package org.ixtetia.livePlay.module.user.secrecy;

import android.view.View;
import android.widget.RelativeLayout;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixtetia.livePlay.R;
import app.res.attrs.ViewIds;
import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.core.BaseAct;
import app.ui.dialog.AutoLockTimerDialog;
import app.ui.dialog.ExitLoginDialog;
import app.live.event.ToggleState;
import app.util.Prefs;
import org.ixtetia.livePlay.widget.ToggleLayoutView;
import org.ixtetia.livePlay.widget.ViewMoreGroupView;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * @desc 安全设置
 */
public final class SecrecyActivity extends BaseAct {

    /**
     * Views by id, filled lazily by findCachedView so repeated lookups skip findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    public SecrecyActivity() {
    }

    /**
     * When the lock is on, a tap starts turning it off, which needs a successful verification.
     * When it is off, a confirmation dialog leads to numeric-password setup.
     */
    public static final void onToggleClick(SecrecyActivity activity, View view) {
        if (((ToggleLayoutView) activity.findCachedView(ViewIds.lockToggle)).isSelected()) {
            // Turning off is blocked for one day (86400000 ms) after the close-mode counter ran
            // out; the stored date defaults to 0, so a user who was never locked out always
            // passes. VerifyCodeActivity.onPasswordWrong writes this date.
            if (Prefs.getLong2(activity, "pwd_close_verify_error_date" + App.userId, 0L) + 86400000 < System.currentTimeMillis()) {
                // A counter at zero or below is refilled to 5, so verification never opens with no
                // attempts left.
                if (Prefs.getInt2(activity, "pwd_close_verify_error_count" + App.userId, 0) <= 0) {
                    Prefs.putInt(activity, "pwd_close_verify_error_count" + App.userId, 5);
                }

                // The visible row tells which kind of password is stored, since only the matching
                // verify row is shown. type 1 selects the number pad and type 2 the pattern, and
                // isClose makes a correct entry clear the lock.
                if (((ViewMoreGroupView) activity.findCachedView(ViewIds.verifyNumberItem)).getVisibility() == View.VISIBLE) {
                    //显示数字密码就进数字密码验证页面
                    AnkoInternals.internalStartActivity(activity, VerifyCodeActivity.class, new Pair[]{TuplesKt.to("type", 1), TuplesKt.to("isClose", true)});

                } else {
                    //显示手势密码就进手势密码验证页面
                    AnkoInternals.internalStartActivity(activity, VerifyCodeActivity.class, new Pair[]{TuplesKt.to("type", 2), TuplesKt.to("isClose", true)});
                }
                return;
            }

            activity.showToast("当天输入错误已达5次");
            return;
        }

        //开启安全锁
        ExitLoginDialog dialog = new ExitLoginDialog(activity);
        // Confirming opens NumberSecrecyActivity; the toggle itself changes only when a
        // ToggleState event arrives.
        dialog.setTexts("开启安全锁后，如果您在启动178时忘记了密码，需要清除账户的聊天记录才能继续使用，请牢记您的安全锁密码。", "确定")
                .setOnClickListener2(v -> onNumberSecrecyClick(activity, v))
                .show();
    }

    public static final void onNumberSecrecyClick(SecrecyActivity activity, View view) {
        AnkoInternals.internalStartActivity(activity, NumberSecrecyActivity.class, new Pair[0]);
    }

    public static final void onBackClick(SecrecyActivity activity, View view) {
        activity.finish();
    }

    /**
     * The confirm listener rereads autoLockTime from preferences, so the row shows whatever value
     * is stored at that moment.
     */
    public static final void onAutoLockClick(SecrecyActivity activity, View view) {
        AutoLockTimerDialog dialog = new AutoLockTimerDialog(activity);
        dialog.setOnClickListener2(v -> updateAutoLockLabel(activity, v))
                .show();
    }

    public static final void updateAutoLockLabel(SecrecyActivity activity, View view) {
        // A missing value reads as 0, which formatAutoLockTime shows with the one-minute label.
        long time = Prefs.getLong2(activity, "autoLockTime" + App.userId, 0L);
        ((ViewMoreGroupView) activity.findCachedView(ViewIds.autoLockItem)).setMsgCount(activity.formatAutoLockTime(time));
    }

    /**
     * The open-mode lockout uses pwdErrorStatusDate with the same one-day window. With no extras,
     * VerifyCodeActivity falls back to numeric input and normal mode.
     */
    public static final void onVerifyClick(SecrecyActivity activity, View view) {
        if (Prefs.getLong2(activity, "pwdErrorStatusDate" + App.userId, 0L) + 86400000 < System.currentTimeMillis()) {
            AnkoInternals.internalStartActivity(activity, VerifyCodeActivity.class, new Pair[0]);
            return;
        }

        activity.showToast("当天输入错误已达5次");
    }

    /**
     * type 1 asks for the numeric reset; onForgetGestureClick passes 2 for the gesture reset.
     */
    public static final void onForgetNumberClick(SecrecyActivity activity, View view) {
        AnkoInternals.internalStartActivity(activity, ForgetSecrecyActivity.class, new Pair[]{TuplesKt.to("type", 1)});
    }

    /**
     * Same lockout check as onVerifyClick, then opens pattern verification.
     */
    public static final void onGestureVerifyClick(SecrecyActivity activity, View view) {
        if (Prefs.getLong2(activity, "pwdErrorStatusDate" + App.userId, 0L) + 86400000 < System.currentTimeMillis()) {
            AnkoInternals.internalStartActivity(activity, VerifyCodeActivity.class, new Pair[]{TuplesKt.to("type", 2)});
            return;
        }

        activity.showToast("当天输入错误已达5次");
    }

    public static final void onForgetGestureClick(SecrecyActivity activity, View view) {
        AnkoInternals.internalStartActivity(activity, ForgetSecrecyActivity.class, new Pair[]{TuplesKt.to("type", 2)});
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_secrecy;
    }


    @Override
    public void initWidgets() {

    }

    @Override
    public void initListeners() {
        EventBus.getDefault().register(this);
        ((ToggleLayoutView) this.findCachedView(ViewIds.lockToggle)).setSelected(Prefs.getBoolean2(this, "certEnable" + App.userId, false));
        if (((ToggleLayoutView) this.findCachedView(ViewIds.lockToggle)).isSelected()) {

            ((ViewMoreGroupView) this.findCachedView(ViewIds.autoLockItem)).setVisibility(View.VISIBLE);
            String certPwd = Prefs.getString2(this, "certPwd" + App.userId, "");

            // certPwd is a kind prefix plus the secret: "1:" marks a numeric password, and any
            // other value shows the gesture rows.
            if (StringsKt.startsWith(certPwd, "1:", false)) {
                ((ViewMoreGroupView) this.findCachedView(ViewIds.verifyNumberItem)).setVisibility(View.VISIBLE);
                ((ViewMoreGroupView) this.findCachedView(ViewIds.forgetNumberItem)).setVisibility(View.VISIBLE);
            } else {
                ((ViewMoreGroupView) this.findCachedView(ViewIds.verifyGestureItem)).setVisibility(View.VISIBLE);
                ((ViewMoreGroupView) this.findCachedView(ViewIds.forgetGestureItem)).setVisibility(View.VISIBLE);
            }
            long time = Prefs.getLong2(this, "autoLockTime" + App.userId, 0L);
            ((ViewMoreGroupView) this.findCachedView(ViewIds.autoLockItem)).setMsgCount(formatAutoLockTime(time));
        }
    }

    @Override
    public void initData() {
        ((ToggleLayoutView) this.findCachedView(ViewIds.lockToggle))
                .setOnClickListener(view -> onToggleClick(this, view));

        ((RelativeLayout) this.findCachedView(ViewIds.backLayout))
                .setOnClickListener(view -> onBackClick(this, view));

        ((ViewMoreGroupView) this.findCachedView(ViewIds.autoLockItem))
                .setOnClickListener(view -> onAutoLockClick(this, view));

        ((ViewMoreGroupView) this.findCachedView(ViewIds.verifyNumberItem))
                .setOnClickListener(view -> onVerifyClick(this, view));

        ((ViewMoreGroupView) this.findCachedView(ViewIds.forgetNumberItem))
                .setOnClickListener(view -> onForgetNumberClick(this, view));

        ((ViewMoreGroupView) this.findCachedView(ViewIds.verifyGestureItem))
                .setOnClickListener(view -> onGestureVerifyClick(this, view));

        ((ViewMoreGroupView) this.findCachedView(ViewIds.forgetGestureItem))
                .setOnClickListener(view -> onForgetGestureClick(this, view));
    }

    /**
     * Returns the cached view or finds and caches it; a missing id returns null without caching,
     * so a later call searches again.
     */
    public View findCachedView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Maps an auto-lock delay in seconds to its label; for example, 1800 gives "后台30分钟后". Only the
     * seven listed values have their own label. Any other value, including the default 0, falls
     * back to the one-minute label.
     */
    public final String formatAutoLockTime(long seconds) {
        String label;
        if (seconds == 300L) {
            label = "5分钟";
        } else if (seconds == 600L) {
            label = "10分钟";
        } else if (seconds == 900L) {
            label = "15分钟";
        } else if (seconds == 1800L) {
            label = "30分钟";
        } else if (seconds == 3600L) {
            label = "1小时";
        } else if (seconds == 18000L) {
            label = "5小时";
        } else {
            label = seconds == 43200L ? "12小时" : "1分钟";
        }

        return "后台" + label + '后';
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onCertEvent(ToggleState event) {

        // true comes after a lock is set up or kept; false hides every lock row.
        if (event.getEnabled()) {
            ((ViewMoreGroupView) this.findCachedView(ViewIds.autoLockItem)).setVisibility(View.VISIBLE);
            // This check runs before the toggle is selected, so only the change from off to on
            // writes the default 300 seconds (the 5-minute label). A later enabled event keeps the
            // delay the user picked.
            if (!((ToggleLayoutView) this.findCachedView(ViewIds.lockToggle)).isSelected()) {
                App.startTime = 300L;
                Prefs.putLong2(this, "autoLockTime" + App.userId, 300L);
            }

            ((ToggleLayoutView) this.findCachedView(ViewIds.lockToggle)).setSelected(true);
            // State 1 is the numeric password, matching the "1:" prefix check in initListeners.
            if (event.getState() == 1) {
                ((ViewMoreGroupView) this.findCachedView(ViewIds.verifyNumberItem)).setVisibility(View.VISIBLE);
                ((ViewMoreGroupView) this.findCachedView(ViewIds.forgetNumberItem)).setVisibility(View.VISIBLE);
            } else {
                ((ViewMoreGroupView) this.findCachedView(ViewIds.verifyGestureItem)).setVisibility(View.VISIBLE);
                ((ViewMoreGroupView) this.findCachedView(ViewIds.forgetGestureItem)).setVisibility(View.VISIBLE);
            }

            long time = Prefs.getLong2(this, "autoLockTime" + App.userId, 0L);
            ((ViewMoreGroupView) this.findCachedView(ViewIds.autoLockItem)).setMsgCount(formatAutoLockTime(time));
        } else {
            ((ToggleLayoutView) this.findCachedView(ViewIds.lockToggle)).setSelected(false);
            ((ViewMoreGroupView) this.findCachedView(ViewIds.verifyNumberItem)).setVisibility(View.GONE);
            ((ViewMoreGroupView) this.findCachedView(ViewIds.forgetNumberItem)).setVisibility(View.GONE);
            ((ViewMoreGroupView) this.findCachedView(ViewIds.verifyGestureItem)).setVisibility(View.GONE);
            ((ViewMoreGroupView) this.findCachedView(ViewIds.forgetGestureItem)).setVisibility(View.GONE);
            ((ViewMoreGroupView) this.findCachedView(ViewIds.autoLockItem)).setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
