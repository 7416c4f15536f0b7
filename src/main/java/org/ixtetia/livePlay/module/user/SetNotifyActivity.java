/*
 * Manages notification settings and logout for the current user. The notification toggle only
 * mirrors the OS setting, which onResume reads again, and clicking it opens this app's system
 * settings page. The silent toggle stops or restarts MobPush, plus the vendor push service on
 * Xiaomi and Huawei ROMs, and records the choice under "isSilent"; the two foreground toggles only
 * save flags in Prefs. Logout first calls the server, then clears the local session through logout
 * whatever the response.
 */
package org.ixtetia.livePlay.module.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.galnera.mylibrary.widget.TransLayout;
import com.huawei.hms.push.HmsMessaging;
import com.mob.pushsdk.MobPush;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.chat.api.ChatApiKt;
import app.ui.dialog.ExitLoginDialog;
import app.live.event.LoginSuccessEvent;
import app.http.HttpClient;
import app.http.ResponseHandler;
import app.permission.RomUtils;
import app.util.Prefs;
import app.util.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

import okhttp3.FormBody;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.core.BaseAct;
import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.server.SocketThread;
import org.ixtetia.livePlay.widget.ToggleLayoutView;
import org.ixtetia.livePlay.widget.ViewMoreGroupView;

public final class SetNotifyActivity extends BaseAct {
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  @Override
  public int getLayoutId() {
    return R.layout.activity_set_notify;
  }

  @Override
  public void initWidgets() {
  }

  @Override
  public void initListeners() {
    // The silent toggle starts from MobPush's own state, not the saved pref; a stopped push also
    // sets the pref to true, but a running push leaves any saved value as it is.
    if (MobPush.isPushStopped()) {
      ((ToggleLayoutView) findCachedViewById(ViewIds.toggleSilent)).setSelected(true);
      Prefs.putBoolean(this, "isSilent", true);
    } else {
      ((ToggleLayoutView) findCachedViewById(ViewIds.toggleSilent)).setSelected(false);
    }

    ((ToggleLayoutView) findCachedViewById(ViewIds.toggleForegroundAlert)).setSelected(Prefs.getBoolean(this, "foreground_alarm", true));
    ((ToggleLayoutView) findCachedViewById(ViewIds.toggleForegroundVibrator)).setSelected(Prefs.getBoolean(this, "foreground_vibrator", true));
  }

  @Override
  public void initData() {
    RelativeLayout rlBack = (RelativeLayout) findCachedViewById(ViewIds.rlBack);
    rlBack.setOnClickListener(v -> finish());

    ToggleLayoutView toggleNotification = (ToggleLayoutView) findCachedViewById(ViewIds.toggleNotification);
    // The toggle is not flipped here; its state is refreshed in onResume when the user comes back
    // from system settings.
    toggleNotification.setOnClickListener(v -> openAppSettings());

    ToggleLayoutView toggleSilent = (ToggleLayoutView) findCachedViewById(ViewIds.toggleSilent);
    toggleSilent.setOnClickListener(v ->
    {
      ((TransLayout) findCachedViewById(ViewIds.transLayout)).showProgress();
      // v is toggleSilent itself, so after this flip v.isSelected() gives the new state, where
      // selected means silent.
      findCachedViewById(ViewIds.toggleSilent).setSelected(!v.isSelected());
      if (v.isSelected()) {
        // Vendor push is switched only on Xiaomi or Huawei ROMs; MobPush is stopped on every
        // device.
        if (RomUtils.isXiaomi()) {
          MiPushClient.turnOffPush(getApplicationContext(), null);
        } else if (RomUtils.isHuawei()) {
          HmsMessaging.getInstance(getApplicationContext()).turnOffPush();
        }
        MobPush.stopPush();
      } else {
        if (RomUtils.isXiaomi()) {
          MiPushClient.turnOnPush(getApplicationContext(), null);
        } else if (RomUtils.isHuawei()) {
          HmsMessaging.getInstance(getApplicationContext()).turnOnPush();
        }
        MobPush.restartPush();
        // The alias joins the registration id and user id with "_", e.g. "abc_42", and is set
        // again after each restart.
        MobPush.setAlias(App.Companion.getRegistrationId() + "_" + App.userId);
      }
      Prefs.putBoolean(this, "isSilent", v.isSelected());
      ((TransLayout) findCachedViewById(ViewIds.transLayout)).showContent();
    }
    );

    ViewMoreGroupView toggleChatSettings = (ViewMoreGroupView) findCachedViewById(ViewIds.chatSettings);
    toggleChatSettings.setOnClickListener(v ->
        AnkoInternals.internalStartActivity(this, ChatSettingActivity.class, new Pair[0])
    );

    TextView tvLogout = (TextView) findCachedViewById(ViewIds.tvLogout);
    tvLogout.setOnClickListener(v ->
    {
      ExitLoginDialog exitLoginDialog = new ExitLoginDialog(this);
      exitLoginDialog
          .setOnClickListener2(v1 -> requestLogout(0))
          .show();
    }
    );

    ToggleLayoutView toggleForegroundAlert = (ToggleLayoutView) findCachedViewById(ViewIds.toggleForegroundAlert);
    toggleForegroundAlert.setOnClickListener(v ->
    {
      // The pref gets the negated old state before the view is flipped, so the saved flag and the
      // toggle end up equal.
      Prefs.putBoolean(this, "foreground_alarm", !v.isSelected());
      findCachedViewById(ViewIds.toggleForegroundAlert).setSelected(!v.isSelected());
    }
    );
    ToggleLayoutView toggleForegroundViberator = (ToggleLayoutView) findCachedViewById(ViewIds.toggleForegroundVibrator);
    toggleForegroundViberator.setOnClickListener(v ->
    {
      Prefs.putBoolean(this, "foreground_vibrator", !v.isSelected());
      findCachedViewById(ViewIds.toggleForegroundVibrator).setSelected(!v.isSelected());
    }
    );
  }

  private void openAppSettings() {
    Intent intent = new Intent();
    // NEW_TASK plus the package URI opens the OS details page for this app, where notifications
    // can be switched.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    startActivity(intent);
  }

  public View findCachedViewById(int id) {
    View view = viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      if (view != null) {
        viewCache.put(id, view);
      }
    }
    return view;
  }

  @Override
  public void onResume() {
    // Read again on every resume so the toggle follows changes made in system settings.
    super.onResume();
    ((ToggleLayoutView) findCachedViewById(ViewIds.toggleNotification)).setSelected(NotificationManagerCompat.from(this).areNotificationsEnabled());
  }

  /**
   * Clears the session in order: calls ChatApiKt.loginVisitor, clears push notifications, alias
   * and tags, nulls App.userId, clears the "userCache" prefs and blanks the token, resets the
   * socket, then posts LoginSuccessEvent(false) so subscribers see the logged-out state, and
   * closes the screen.
   */
  public final void logout() {
    Context context = getApplicationContext();
    ChatApiKt.loginVisitor(context);
    MobPush.clearAllNotification();
    MobPush.deleteAlias();
    MobPush.cleanTags();
    Prefs.getString(
        getApplicationContext(), "release" + App.userId, "null"
    );
    App.userId = null;

    PrefsUtil.clear(this, "userCache");
    //清空用户资料
    Prefs.putString(this, "token", "");
    SocketThread.Companion.getInstance().resetConnection();
    EventBus.getDefault().post(new LoginSuccessEvent(false));
    finish();
  }

  /**
   * Posts an empty form to "login_out"; onError and onReadData both call logout, so a failed
   * request still ends the session locally.
   */
  public void requestLogout(int type) {
    HttpClient.INSTANCE.postTagged(this,
        "login_out",
        new FormBody.Builder().build(),
        BaseResData.class,
        new ResponseHandler() {
          @Override
          public void onError(Object data) {
            logout();
          }

          @Override
          public void onReadData(Object data) {
            logout();
          }
        });
  }
}
