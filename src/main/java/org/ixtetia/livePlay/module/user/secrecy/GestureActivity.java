/*
 * Sets up a gesture password in two draws: the first draw of at least 4 cells is stored, and the
 * second must match it. The shared field savedPattern holds the current step: null means the first
 * draw, non-null means confirmation. On a match, the password, the enabled flag and reset lockout
 * counters go into preferences keyed by App.userId, and any open number-password screen is closed.
 * A ToggleState(true, 2) event is then posted. The reset link returns to the first step, and
 * launchType decides whether the switch-to-number option may appear.
 */
package org.ixtetia.livePlay.module.user.secrecy;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.ui.dialog.SecrecySelectorDialog;
import app.live.event.ToggleState;
import app.util.Prefs;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.core.BaseAct;
import org.ixtetia.livePlay.core.SuperStatusActivity;
import org.ixtetia.livePlay.widget.lock.LockPatternIndicator;
import org.ixtetia.livePlay.widget.lock.LockPatternView;

/**
 * 设置手势密码
 */
public final class GestureActivity extends BaseAct {

    /**
     * Read from the intent extra "type" with a default of 0; 1 hides the switch-to-number option,
     * and reset shows it again only for 0.
     */
    public int launchType;
    /**
     * Null while waiting for the first draw; the reset link sets it back to null.
     */
    public List<LockPatternView.Cell> savedPattern;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Receives draw events from the pattern view and uses savedPattern to choose between the first
     * draw and the confirming draw.
     */
    public final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        // Each new stroke wipes the previous drawing, including an error display left from the
        // last attempt.
        @Override
        public void onPatternStart() {
            ((LockPatternView) findViewCached(ViewIds.lockPatternView)).clearPattern();
            ((LockPatternView) findViewCached(ViewIds.lockPatternView)).setPattern(LockPatternView.DisplayMode.DEFAULT);
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            // A null pattern counts as 0 cells, so it falls into the too-short branch below.
            if (null == savedPattern && (null == pattern ? 0 : pattern.size()) >= 4) {
                // 第一次绘制手势
                savedPattern = new ArrayList<>(pattern);
                ((LockPatternView) findViewCached(ViewIds.lockPatternView)).setPattern(LockPatternView.DisplayMode.DEFAULT);
                // The indicator mirrors the stored pattern so the user can see what to repeat.
                boolean b = null != savedPattern && !savedPattern.isEmpty() ? true : false;
                if (b) {
                    ((LockPatternIndicator) findViewCached(ViewIds.lockPatternIndicator)).setIndicator(savedPattern);
                }
                ((TextView) findViewCached(ViewIds.tvGestureTip)).setTextColor(ContextCompat.getColor(GestureActivity.this, R.color.color222222));
                ((TextView) findViewCached(ViewIds.tvGestureTip)).setText("再次绘制手势图案");
                // 隐藏数字密码操作
                ((TextView) findViewCached(ViewIds.tvSwitchMode)).setVisibility(View.GONE);
                ((TextView) findViewCached(ViewIds.tvReset)).setVisibility(View.VISIBLE);
            } else if (null == savedPattern && (null == pattern ? 0 : pattern.size()) < 4) {
                // 小于4个点重新绘制
                ((LockPatternView) findViewCached(ViewIds.lockPatternView)).setPattern(LockPatternView.DisplayMode.ERROR);
                ((LockPatternView) findViewCached(ViewIds.lockPatternView)).clearPatternDelayed(300);
                ((TextView) findViewCached(ViewIds.tvGestureTip)).setText("请至少绘制4个点");
                ((TextView) findViewCached(ViewIds.tvGestureTip)).setTextColor(ContextCompat.getColor(GestureActivity.this, R.color.colorFF433B));
            } else if (null != savedPattern) {
                // Compares the lists with equals, element by element in order, so the result
                // depends on Cell's equals and the same cells drawn in another order do not match.
                if (Intrinsics.areEqual(savedPattern, pattern)) {
                    boolean b = null != savedPattern && !savedPattern.isEmpty() ? true : false;
                    if (b) {
                        ((LockPatternIndicator) findViewCached(ViewIds.lockPatternIndicator)).setIndicator(savedPattern);
                    }
                    ((LockPatternView) findViewCached(ViewIds.lockPatternView)).setPattern(LockPatternView.DisplayMode.DEFAULT);
                    ((TextView) findViewCached(ViewIds.tvGestureTip)).setTextColor(ContextCompat.getColor(GestureActivity.this, R.color.color222222));
                    ((TextView) findViewCached(ViewIds.tvGestureTip)).setText("手势绘制成功");
                    // 保存手势密码设置
                    Prefs.putBoolean(GestureActivity.this, Intrinsics.stringPlus("certEnable", App.userId), true);
                    // 取出各点的数据后拼接成密码
                    Collection<Object> cellValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(savedPattern, 10));
                    // Indexes are joined with no separator after a "2:" prefix; for example, cells
                    // with indexes 0, 4, 8 and 5 are stored as "2:0485".
                    for (LockPatternView.Cell cell : savedPattern) {
                        cellValues.add(cell.getIndex());
                    }
                    Prefs.putString(GestureActivity.this, Intrinsics.stringPlus("certPwd", App.userId), Intrinsics.stringPlus("2:", CollectionsKt.joinToString(cellValues, "", "", "", -1, "...", null)));
                    // A successful setup clears any error lockout date and restores 5 remaining
                    // verify attempts.
                    Prefs.putLong(GestureActivity.this, Intrinsics.stringPlus("pwdErrorStatusDate", App.userId), 0L);
                    Prefs.putInt(GestureActivity.this, Intrinsics.stringPlus("pwdSurplusVerifyCount", App.userId), 5);
                    // A number-password screen may still be open beneath this one, having launched
                    // it; it is closed so both screens leave together.
                    SuperStatusActivity instance = NumberSecrecyActivity.Companion.getInstance();
                    if (null != instance) {
                        instance.finish();
                    }
                    // Mode 2 matches the "2:" prefix stored in the password string.
                    EventBus.getDefault().post(new ToggleState(true, 2));
                    finish();
                } else {
                    ((TextView) findViewCached(ViewIds.tvGestureTip)).setText("与首次绘制不一致, 请再次绘制");
                    ((TextView) findViewCached(ViewIds.tvGestureTip)).setTextColor(ContextCompat.getColor(GestureActivity.this, R.color.colorFF433B));
                    ((LockPatternView) findViewCached(ViewIds.lockPatternView)).setPattern(LockPatternView.DisplayMode.ERROR);
                    ((LockPatternView) findViewCached(ViewIds.lockPatternView)).clearPatternDelayed(600);
                }
            }
        }

    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_finger;
    }

    @Override
    public void initData() {
        // Missing extra means 0, the mode that allows switching to a number password.
        launchType = getIntent().getIntExtra("type", 0);
        // 隐藏操作
        if (launchType == 1) {
            ((TextView) findViewCached(ViewIds.tvSwitchMode)).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        ((RelativeLayout) findViewCached(ViewIds.rlBack)).setOnClickListener(v -> {
            finish();
        });
        ((LockPatternView) findViewCached(ViewIds.lockPatternView)).setOnPatternListener(patternListener);
        ((TextView) findViewCached(ViewIds.tvReset)).setOnClickListener(v -> {
            // 重新绘制
            savedPattern = null;
            ((LockPatternView) findViewCached(ViewIds.lockPatternView)).setPattern(LockPatternView.DisplayMode.DEFAULT);
            ((LockPatternIndicator) findViewCached(ViewIds.lockPatternIndicator)).clearIndicator();
            // 显示数字密码操作
            if (launchType == 0) {
                ((TextView) findViewCached(ViewIds.tvSwitchMode)).setVisibility(View.VISIBLE);
            }
            ((TextView) findViewCached(ViewIds.tvReset)).setVisibility(View.GONE);
        });
        ((TextView) findViewCached(ViewIds.tvSwitchMode)).setOnClickListener(v -> {
            // Confirming the dialog only closes this screen.
            new SecrecySelectorDialog(this)
                    .setDialogTitle("数字密码")
                    .setOnClickListener2(v1 -> {
                        finish();
                    })
                    .show();
        });
    }

    @Override
    public void initWidgets() {

    }

    /**
     * Same per-activity view cache: misses are not stored, so a later call tries findViewById
     * again.
     */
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
}
