/*
 * Shows a result screen after registration or password reset, choosing the message from the
 * intent's "type" extra. Either the back area or the confirm button closes it. Views are looked up
 * through getCachedView, which keeps findViewById results in the views map keyed by id.
 */
package org.ixtetia.livePlay.module.login;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.attrs.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseNormalActivity;

public final class LoginStatusCallActivity extends BaseNormalActivity {
    
    /**
     * Filled by getCachedView and read only by it; the key is the view id.
     */
    public Map<Integer, View> views = new LinkedHashMap<>();

    /**
     * Both close handlers just finish the activity and never read the view argument, so the back
     * area and the confirm text behave the same.
     */
    public static final void closeFromLayout(LoginStatusCallActivity activity, View view) {
        activity.finish();
    }
    public static final void closeFromText(LoginStatusCallActivity activity, View view) {
        activity.finish();
    }

    /**
     * A missing "type" extra defaults to 1 and shows the registration message; any other value,
     * e.g. 2, shows the password-reset message.
     */
    @Override
    public void initViews() {
        ((TextView)getCachedView(ViewIds.resultText))
                .setText(getIntent().getIntExtra("type", 1) == 1?
                        "恭喜你,注册成功":
                        "重置密码成功");
    }

    @Override
    public void initListeners() {
        ((RelativeLayout)getCachedView(ViewIds.backLayout))
                .setOnClickListener(view -> closeFromLayout(LoginStatusCallActivity.this, view));

        ((TextView)getCachedView(ViewIds.confirmText))
                .setOnClickListener(view -> closeFromText(LoginStatusCallActivity.this, view));
    }

    @Override
    public void initWidgets() {
        // Adds the translucent navigation flag to this activity's window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    //按 id 缓存 findViewById 的结果
    public View getCachedView(int id) {
        Map<Integer, View> targetMap = views;
        View view = targetMap.get(id);
        // Only non-null results are stored, so an id absent from the layout is searched again on
        // every call and null is returned each time.
        if (view == null) {
            View findView = findViewById(id);
            if (findView != null)
                targetMap.put(id, findView);
            view = findView;
        }
        return view;
    }


    @Override
    public int getLayoutId() {
        return (R.layout.activity_login_status_info);
    }
    
}
