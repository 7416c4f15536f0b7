/*
 * Holds login and password-field helpers: one checks for a stored token and can open the login
 * screen, the other changes the mask glyph shown in password fields.
 */
package app.live.auth;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

import app.util.Prefs;

import app.util.ActivityNavigator;

import kotlin.Pair;

import org.ixtetia.livePlay.module.login.LoginActivity;
import org.jetbrains.annotations.NotNull;

public final class AuthUtilsKt {

/**
 * 验证是否登录
 */
public static final boolean checkLogin(@NotNull Context context, boolean goLogin) {
    // A null or empty token counts as logged out; any non-empty value counts as logged in without
    // further checks.
    CharSequence userToken = Prefs.getString(context, "token", "");
    boolean isLoggedIn = true;
    if (userToken == null || userToken.length() == 0) {
        if (goLogin) {
            ActivityNavigator.start(context, LoginActivity.class, new Pair[0]);
        }
        isLoggedIn = false;
    }
    return isLoggedIn;
}

/**
 * Bit 0 of the mask i selects the default goLogin of false, so a plain call only checks and never
 * navigates.
 */
public static boolean checkLogin$default(Context context, boolean z, int i, Object obj) {
    if ((i & 1) != 0) {
        z = false;
    }
    return checkLogin(context, z);
}

/**
 * 对 EditText 进行密码掩码增强的扩展函数
 * 作用：将密码默认的掩码字符 • 替换为 ● 显示
 */
public static final void maskPassword(@NotNull EditText text) {
    Intrinsics.checkNotNullParameter(text, "<this>");
    text.setTransformationMethod(new PasswordTransformationMethod() {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // The superclass output is wrapped rather than replaced, so characters are still
            // hidden the usual way and only the dot glyph changes.
            CharSequence transformedSource = super.getTransformation(source, view);
            Intrinsics.checkNotNullExpressionValue(transformedSource, "super.getTransformation(source, view)");
            return new MaskedCharSequence(transformedSource);
        }
    });
}

}
