/*
 * Sets up a numeric password through NumberInputView, which reports the end of the first entry and
 * then the result of the second. A match stores "1:" plus the digits, the enabled flag and reset
 * lockout counters in preferences keyed by App.userId, then posts ToggleState(true, 1) and closes.
 * A mismatch shows a red tip and calls clearVerifyInput on the input. The live activity is
 * published in a static field so the gesture setup screen it can launch is able to close it on
 * success.
 */
package org.ixtetia.livePlay.module.user.secrecy;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.ui.dialog.SecrecySelectorDialog;
import app.live.event.ToggleState;
import app.util.Prefs;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.core.BaseAct;
import org.ixtetia.livePlay.widget.NumberInputView;

/**
 * 数字密码
 */
public final class NumberSecrecyActivity extends BaseAct {

    /**
     * Exposes the static instance, mirroring Kotlin companion access.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Set in initWidgets and cleared in onDestroy; holds null while no screen is alive.
     */
    @SuppressLint("StaticFieldLeak")
    public static NumberSecrecyActivity instance = null;
    public int launchType;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_number_secrecy;
    }

    @Override
    public void initData() {
        // 1 hides the switch-to-gesture option; reset shows it again only for 0.
        launchType = getIntent().getIntExtra("type", 0);
        // 隐藏操作
        if (launchType == 1) {
            ((TextView) findViewCached(ViewIds.tvSwitchMode)).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        ((TextView) findViewCached(ViewIds.tvSwitchMode)).setOnClickListener(v -> {
            // Opens gesture setup without finishing this screen; that screen finishes it after a
            // successful setup.
            new SecrecySelectorDialog(this)
                    .setOnClickListener2(v1 -> {
                        AnkoInternals.internalStartActivity(this, GestureActivity.class, new Pair[0]);
                    })
                    .show();
        });
        ((RelativeLayout) findViewCached(ViewIds.rlBack)).setOnClickListener(v -> {
            finish();
        });
        ((NumberInputView) findViewCached(ViewIds.numberInputView)).setOnInputChange(new NumberInputView.InputChangeListener() {
            @Override
            public void onVerifyResult(String ch, boolean result) {
                // A false result means the second entry differed from the first.
                if (!result) {
                    // 验证失败
                    ((TextView) findViewCached(ViewIds.tvNumberTip)).setText("与首次输入不一致，请重新输入");
                    ((TextView) findViewCached(ViewIds.tvNumberTip)).setTextColor(ContextCompat.getColor(NumberSecrecyActivity.this, R.color.colorFF433B));
                    ((TextView) findViewCached(ViewIds.tvSwitchMode)).setVisibility(View.VISIBLE);
                    ((TextView) findViewCached(ViewIds.tvReset)).setVisibility(View.GONE);
                    ((NumberInputView) findViewCached(ViewIds.numberInputView)).clearVerifyInput();
                } else {
                    // Uses the same preference keys as gesture setup; for example, entering "1234"
                    // twice stores "1:1234" as the password.
                    Prefs.putBoolean(NumberSecrecyActivity.this, Intrinsics.stringPlus("certEnable", App.userId), true);
                    Prefs.putString(NumberSecrecyActivity.this, Intrinsics.stringPlus("certPwd", App.userId), Intrinsics.stringPlus("1:", ch));
                    Prefs.putLong(NumberSecrecyActivity.this, Intrinsics.stringPlus("pwdErrorStatusDate", App.userId), 0L);
                    Prefs.putInt(NumberSecrecyActivity.this, Intrinsics.stringPlus("pwdSurplusVerifyCount", App.userId), 5);
                    // Mode 1 matches the "1:" prefix stored in the password string.
                    EventBus.getDefault().post(new ToggleState(true, 1));
                    showToast("设置成功");
                    finish();
                }
            }

            // Called after the first entry; the reset link replaces the switch option while the
            // user confirms.
            @Override
            public void onFirstInputComplete() {
                ((TextView) findViewCached(ViewIds.tvNumberTip)).setText("再次输入");
                // 隐藏设置锁屏密码
                ((TextView) findViewCached(ViewIds.tvSwitchMode)).setVisibility(View.GONE);
                ((TextView) findViewCached(ViewIds.tvReset)).setVisibility(View.VISIBLE);
            }
        });
        ((TextView) findViewCached(ViewIds.tvReset)).setOnClickListener(v -> {
            ((NumberInputView) findViewCached(ViewIds.numberInputView)).reset();
            ((TextView) findViewCached(ViewIds.tvNumberTip)).setText("输入数字密码");
            ((TextView) findViewCached(ViewIds.tvNumberTip)).setTextColor(ContextCompat.getColor(this, R.color.color_202020));
            // 显示设置解锁密码
            if (launchType == 0) {
                ((TextView) findViewCached(ViewIds.tvSwitchMode)).setVisibility(View.VISIBLE);
            }
            ((TextView) findViewCached(ViewIds.tvReset)).setVisibility(View.GONE);
        });
    }

    @Override
    public void initWidgets() {
        // Registered here so GestureActivity can reach this screen through Companion.getInstance.
        instance = this;
    }

    public View findViewCached(int id) {
        View view = viewCache.get(id);
        if (null == view) {
            view = findViewById(id);
            if (null != view) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so getInstance does not return a destroyed activity.
        instance = null;
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * Returns null whenever no NumberSecrecyActivity is between initWidgets and onDestroy.
         */
        public final NumberSecrecyActivity getInstance() {
            return instance;
        }

        // synthetic access
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
