package app.login;

import android.content.Context;

import app.media.AppUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import kotlin.jvm.internal.Intrinsics;

import app.live.event.CountEvent;
import app.live.auth.AuthUtilsKt;
import app.util.Logger;
import app.util.Prefs;
import app.util.PrefsUtil;
import org.greenrobot.eventbus.EventBus;
import org.ixtetia.livePlay.entity.user.BaseUserBean;
import org.ixtetia.livePlay.entity.user.ExtUserBean;

/**
 * 描述：登陆辅助
 *
 */
public final class LoginHelper {
    /**
     * Volatile because it is reset from SDK callbacks that run on a thread other than the
     * caller's.
     */
    public static volatile boolean loggingIn;

    public static void setLoggingIn(boolean value) {
        loggingIn = value;
    }

    /**
     * Does nothing without a network connection. If the client is not logged in, it uses the
     * cached member account, or the visitor account when there is none. It quits silently when
     * either cached value is missing. When relogin is true and the client is already logged in, it
     * logs out and logs in again.
     */
    public static void autoLogin(Context context, boolean relogin) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        if (!AppUtils.impl.isNetworkAvailable(context)) {
            return;
        }
        StatusCode status = NIMClient.getStatus();
        StatusCode statusCode = StatusCode.LOGINED;
        if (status != statusCode) {
            if (AuthUtilsKt.checkLogin(context, false)) {
                BaseUserBean user = (ExtUserBean) PrefsUtil.getObject(context, "userCache", ExtUserBean.class);
                if(user == null) return ;
                // The IM account is "hiqiu_" followed by the member id.
                login(new LoginInfo(Intrinsics.stringPlus("hiqiu_", user.getMember_id()), user.getNetease_im_token()));
            } else {
                String account = Prefs.getString(context, "vistor_account", null);
                if (account == null) return ;
                String token = Prefs.getString( context, "vistor_token", null);
                if (token == null) return ;
                login(new LoginInfo(account, token));
            }
        } else if (NIMClient.getStatus() == statusCode && relogin) {
            logout();
            // Passes relogin=false so the re-login cannot repeat the logout branch.
            autoLoginWithDefaults(context, false, 1, null);
        }
    }

    // 掩码第 1 位置位时 relogin 取默认值 false
    public static void autoLoginWithDefaults(Context context, boolean relogin, int mask, Object obj) {
        if ((mask & 1) != 0) {
            relogin = false;
        }
        autoLogin(context, relogin);
    }

    public static void login(LoginInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        // Ignores calls while a login is in flight. The flag is cleared in the three
        // callbacks, or in the catch if login throws synchronously.
        if (!loggingIn) {
            setLoggingIn(true);
            try {
                // Ends any previous session before starting the new one.
                logout();
                NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
                    @Override // com.netease.nimlib.sdk.RequestCallback
                    public void onSuccess(LoginInfo loginInfo) {
                        EventBus.getDefault().post(new CountEvent(3));
                        setLoggingIn(false);
                        Logger.log("Mozator", "登录成功");
                    }

                    @Override // com.netease.nimlib.sdk.RequestCallback
                    public void onFailed(int i) {
                        setLoggingIn(false);
                        Logger.log("Mozator", Intrinsics.stringPlus("登录失败  ", i));
                    }

                    @Override // com.netease.nimlib.sdk.RequestCallback
                    public void onException(Throwable th) {
                        setLoggingIn(false);
                        Logger.log("Mozator", Intrinsics.stringPlus("登录异常 ：", th == null ? null : th.getMessage()));
                    }
                });
            } catch (Exception e) {
               setLoggingIn(false);
               e.printStackTrace();
            }
        }
    }

    public static void logout() {
       NIMClient.getService(AuthService.class).logout();
    }
}
