/*
 * Checks the security-lock password against the per-user certPwd preference: a number typed on
 * NumberInputView or a pattern drawn on LockPatternView. The type extra picks the input and
 * isClose picks what a match does. In normal mode a match refills the attempt counter and opens
 * NumberSecrecyActivity or GestureActivity. In close mode it clears the lock preferences and posts
 * ToggleState(false, 0), so SecrecyActivity hides its lock rows. Each mismatch goes through
 * onPasswordWrong, which counts down a per-mode counter and blocks verification for a day when it
 * reaches zero.
 */
package org.ixtetia.livePlay.module.user.secrecy;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.ixtetia.livePlay.R;
import app.res.attrs.ViewIds;
import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.core.BaseAct;
import app.live.event.ToggleState;
import app.util.Prefs;
import org.ixtetia.livePlay.widget.NumberInputView;
import org.ixtetia.livePlay.widget.lock.LockPatternIndicator;
import org.ixtetia.livePlay.widget.lock.LockPatternView;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * @desc 验证密码界面
 */
public final class VerifyCodeActivity extends BaseAct {

    /**
     * true 关闭安全锁密码
     */
    public boolean isClose;
    /**
     * Lazily filled id-to-view cache used by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public VerifyCodeActivity() {
    }

    public static final void onCloseClick(VerifyCodeActivity activity, View view) {
        activity.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_code;
    }

    @Override
    public void initWidgets() {

    }

    @Override
    public void initListeners() {
        // Both extras have defaults, so a launch without extras gives numeric input in normal
        // mode.
        int type = this.getIntent().getIntExtra("type", 1);
        this.isClose = this.getIntent().getBooleanExtra("isClose", false);
        if (type == 1) {
            ((ConstraintLayout) this.findCachedView(ViewIds.numberLayout)).setVisibility(View.VISIBLE);
            ((TextView) this.findCachedView(ViewIds.titleText)).setText("验证数字密码");
        } else {
            ((ConstraintLayout) this.findCachedView(ViewIds.gestureLayout)).setVisibility(View.VISIBLE);
            ((TextView) this.findCachedView(ViewIds.titleText)).setText("验证手势密码");
        }

    }

    @Override
    public void initData() {
        ((RelativeLayout) this.findCachedView(ViewIds.backLayout)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        VerifyCodeActivity.onCloseClick(VerifyCodeActivity.this, it);
                    }
                });
        ((NumberInputView) this.findCachedView(ViewIds.numberInput)).setOnVerifyListener(new NumberInputView.VerifyListener() {
            @Override
            public boolean check(String code) {
                // The whole stored string must equal "1:" plus the typed code, so a gesture
                // password never matches here.
                if (Intrinsics.areEqual(Prefs.getString2(VerifyCodeActivity.this,
                        "certPwd" + App.userId, ""), "1:" + code)) {
                    if (!VerifyCodeActivity.isCloseMode(VerifyCodeActivity.this)) {
                        // A success in normal mode refills the normal-mode counter to 5.
                        Prefs.putInt(VerifyCodeActivity.this, "pwdSurplusVerifyCount" + App.userId, 5);
                        AnkoInternals.internalStartActivity(VerifyCodeActivity.this, NumberSecrecyActivity.class, new Pair[] {TuplesKt.to("type", 1)});
                    } else {
                        // Turning off clears the lock timer, the enabled flag and the password. It
                        // also resets the close-mode lockout, so a later close attempt starts with
                        // full tries.
                        App.startTime = 0L;
                        Prefs.putBoolean(VerifyCodeActivity.this, "certEnable" + App.userId, false);
                        Prefs.putString(VerifyCodeActivity.this, "certPwd" + App.userId, "");
                        Prefs.putLong2(VerifyCodeActivity.this, "pwd_close_verify_error_date" + App.userId, 0L);
                        Prefs.putInt(VerifyCodeActivity.this, "pwd_close_verify_error_count" + App.userId, 5);
                        // onCertEvent ignores the state value when enabled is false.
                        EventBus.getDefault().post(new ToggleState(false, 0));
                    }

                    // Finishes after either success branch.
                    VerifyCodeActivity.this.finish();
                } else {
                    ((NumberInputView) VerifyCodeActivity.this.findCachedView(ViewIds.numberInput)).reset();
                    VerifyCodeActivity.handlePasswordWrong(VerifyCodeActivity.this);
                }

                // Returns true whether or not the code matched.
                return true;
            }
        });
        ((LockPatternView) this.findCachedView(ViewIds.lockPatternView)).setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                ((LockPatternView) VerifyCodeActivity.this.findCachedView(ViewIds.lockPatternView)).clearPattern();
                ((LockPatternView) VerifyCodeActivity.this.findCachedView(ViewIds.lockPatternView)).setPattern(LockPatternView.DisplayMode.DEFAULT);
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> cells) {
                try {
                    boolean empty;
                    if (cells != null && !cells.isEmpty()) {
                        empty = false;
                    } else {
                        empty = true;
                    }

                    // Only a non-empty pattern is copied to the indicator.
                    if (!empty) {
                        ((LockPatternIndicator) VerifyCodeActivity.this.findCachedView(ViewIds.patternIndicator)).setIndicator(cells);
                    }
                } catch (Exception ignored) {
                }

                try {
                    Integer size = cells == null ? null : cells.size();
                    // a pattern shorter than four cells counts as a wrong attempt
                    if (size.intValue() >= 4) {
                        String pwd = Prefs.getString2(VerifyCodeActivity.this, "certPwd" + App.userId, "");
                        // Joins the cell indexes without separators; for example, cells 0, 4, 8, 5
                        // give "0485", which matches a stored "2:0485". A limit of -1 means the
                        // list is never cut short.
                        Collection indexes = new ArrayList(CollectionsKt.collectionSizeOrDefault(cells, 10));
                        Iterator<LockPatternView.Cell> it = cells.iterator();
                        while (it.hasNext()) {
                            indexes.add(it.next().getIndex());
                        }
                        String joined = CollectionsKt.joinToString(indexes, "", "", "", -1, "...", null);
                        if (Intrinsics.areEqual(pwd, "2:" + joined)) {
                            if (!VerifyCodeActivity.isCloseMode(VerifyCodeActivity.this)) {
                                Prefs.putInt(VerifyCodeActivity.this, "pwdSurplusVerifyCount" + App.userId, 5);
                                AnkoInternals.internalStartActivity(VerifyCodeActivity.this, GestureActivity.class, new Pair[] {TuplesKt.to("type", 1)});
                            } else {
                                App.startTime = 0L;
                                Prefs.putBoolean(VerifyCodeActivity.this, "certEnable" + App.userId, false);
                                Prefs.putString(VerifyCodeActivity.this, "certPwd" + App.userId, "");
                                Prefs.putLong2(VerifyCodeActivity.this, "pwd_close_verify_error_date" + App.userId, 0L);
                                Prefs.putInt(VerifyCodeActivity.this, "pwd_close_verify_error_count" + App.userId, 5);
                                EventBus.getDefault().post(new ToggleState(false, 0));
                            }

                            VerifyCodeActivity.this.finish();
                            return;
                        }
                    }

                    // Reached for short patterns and mismatches. It counts the failure, shows the
                    // error mode, then clears the pattern after 300 ms.
                    VerifyCodeActivity.handlePasswordWrong(VerifyCodeActivity.this);
                    ((LockPatternView) VerifyCodeActivity.this.findCachedView(ViewIds.lockPatternView)).setPattern(LockPatternView.DisplayMode.ERROR);
                    ((LockPatternView) VerifyCodeActivity.this.findCachedView(ViewIds.lockPatternView)).clearPatternDelayed(300L);
                } catch (Exception ignored) {
                }
            }

        });
    }

    /**
     * Same lookup-and-cache rule as in SecrecyActivity: a missing id returns null and is not
     * cached.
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

    public static final void handlePasswordWrong(VerifyCodeActivity activity) {
        activity.onPasswordWrong();
    }

    public static final boolean isCloseMode(VerifyCodeActivity activity) {
        return activity.isClose;
    }

    @SuppressLint("SetTextI18n")
    public final void onPasswordWrong() {
        ((TextView) this.findCachedView(ViewIds.numberErrorText)).setTextColor(ContextCompat.getColor(this, R.color.colorFF433B));
        ((TextView) this.findCachedView(ViewIds.patternErrorText)).setTextColor(ContextCompat.getColor(this, R.color.colorFF433B));
        // Close mode and normal mode keep separate counters, so failed disable attempts do not use
        // up normal verification attempts.
        String key = (this.isClose) ? "pwd_close_verify_error_count" : "pwdSurplusVerifyCount";
        // An unset counter reads as 5, so the first failure stores and shows 4.
        int remaining = Prefs.getInt2(this, key + App.userId, 5) - 1;
        Prefs.putInt(this, key + App.userId, remaining);
        ((TextView) this.findCachedView(ViewIds.numberErrorText)).setText("密码错误,还可以输入" + remaining + "次");
        ((TextView) this.findCachedView(ViewIds.patternErrorText)).setText("密码错误,还可以输入" + remaining + "次");
        // A full counter reaches zero on the fifth failure. The current time goes into the date
        // key that SecrecyActivity checks against its one-day window. The counter is refilled to 5
        // for after the lockout, and the screen closes.
        if (remaining <= 0) {
            key = (this.isClose) ? "pwd_close_verify_error_date" : "pwdErrorStatusDate";
            Prefs.putLong2(this, key + App.userId, System.currentTimeMillis());
            key = (!this.isClose) ? "pwdSurplusVerifyCount" : "pwd_close_verify_error_count";
            Prefs.putInt(this, key + App.userId, 5);
            this.showToast("当天输入错误已达5次");
            this.finish();
        }
    }
}
