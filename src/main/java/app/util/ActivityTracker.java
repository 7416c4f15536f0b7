/*
 * Registered as Application.ActivityLifecycleCallbacks, it keeps a static list of live activities
 * in creation order, so the last entry is treated as the top. It counts started activities to show
 * or hide the default float window. It counts resumed activities to tell SocketThread when the app
 * goes to the background. On the first resume after that, it notifies the socket, posts an event
 * and may reopen a pending call screen that is under 30 seconds old. Every resume also clears
 * notifications, and resuming a call or live screen removes float windows. The singleton is
 * created under lock.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mob.pushsdk.MobPush;
import com.xiaomi.mipush.sdk.MiPushClient;

import com.alibaba.fastjson.JSON;

import java.util.LinkedList;
import java.util.List;

import app.live.event.BaseEvent;
import app.live.event.ResetSignal;

import com.yhao.floatwindow.FloatWindow;

import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.entity.socket.AgoreBean;
import org.ixtetia.livePlay.entity.socket.SocketData;
import org.ixtetia.livePlay.module.chat.VoiceCallActivity;
import org.ixtetia.livePlay.module.live.LiveActivity;
import org.ixtetia.livePlay.server.SocketThread;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Incremented in onActivityResumed and decremented in onActivityPaused. A value of zero at
     * onStop means no activity of the app is resumed.
     */
    private static int resumedCount;
    /**
     * Starts true, so the first resume after launch skips the return-to-foreground branch.
     */
    public static boolean appInForeground = true;

    /**
     * Created by the constructor, or lazily in addActivity. Entries are appended on create and
     * removed on destroy.
     */
    private static List<Activity> activities;
    private static ActivityTracker instance;
    public static final Object lock = new Object();
    /**
     * Set to the current millis on both pause and resume.
     */
    public long lastPauseTime = 0;

    private ActivityTracker() {
        activities = new LinkedList<Activity>();
    }

    /**
     * 获取默认的管理类
     */
    public static ActivityTracker getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ActivityTracker();
            }
            return instance;
        }
    }

    /**
     * A change from 0 to 1 shows the default float window, and a change from 1 to 0 hides it.
     */
    private int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        // 第一次启动显示悬浮窗
        if (startedCount == 0) {
            if (FloatWindow.get() != null) {
                FloatWindow.get().show();
            }
        }
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // When one activity opens another, the new one is resumed before the old one stops, so the
        // count is above zero here. It is zero only when the app truly leaves the foreground.
        if (resumedCount == 0) {
            appInForeground = false;
            SocketThread.getInstance().onBackground();
        }
        // 最后一个界面暂停隐藏悬浮窗
        if (startedCount == 0) {
            if (FloatWindow.get() != null && FloatWindow.get().isShowing()) {
                FloatWindow.get().hide();
            }
        }
    }

    public static Activity getTopActivity() {
        // Ensures the constructor has run and created the list.
        getInstance();
        if (activities == null) {
            return null;
        }
        int size = activities.size();
        if (size == 0) {
            return null;
        }
        return activities.get(size - 1);
    }

    public static Activity getPreviousActivity() {
        getInstance();
        int size = activities.size();
        if (size < 2) {
            return null;
        }
        // 上一个界面是通话界面时再往前取一个
        Activity activity = activities.get(size - 2);
        try {
            if (activity instanceof VoiceCallActivity) {
                // With the list [A, call, B] this returns A. With only [call, B], get(-1) throws,
                // the catch swallows it, and the call screen itself is returned.
                return activities.get(size - 3);
            }
        } catch (Exception e) {
        }
        return activity;
    }

    /**
     * 将activity添加到物件集合中
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new LinkedList<Activity>();
        }
        activities.add(activity);
    }

    public void finishAll() {
        try {
            for (Activity activity : activities.subList(0, activities.size())) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 移除activity
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        // True only on the first resume after onActivityStopped marked the app as backgrounded.
        if (!appInForeground) {
            // 返回前台后
            SocketThread.getInstance().onForeground(false);
            org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEvent());

            if (!TextUtils.isEmpty(App.extraData)) {
                SocketData socketData = SocketThread.Companion.getInstance().getPendingCallData();
                if (socketData != null) {
                    // A pending call is reopened only when no call session is active.
                    if (VoiceCallActivity.agoraServer == null) {
                        // 自己没有通信
                        String callType = socketData.getChannel().contains("group") ? "group" : "friend";
                        AgoreBean agoreBean = JSON.parseObject(socketData.getData(), AgoreBean.class);
                        // The call time is in seconds. With a call time of 1000 and a current time
                        // of 1025 the screen opens; at 1031 a ResetSignal is posted instead.
                        if (agoreBean.getTime() + 30 > System.currentTimeMillis() / 1000) {
                            Intent intent = new Intent(activity, VoiceCallActivity.class);
                            // The id is the channel minus its "group-" or "presence-" prefix, so a
                            // channel "presence-42" gives id "42" and type "friend".
                            activity.startActivity(intent
                                    .putExtra("id", socketData.getChannel().replace(socketData.getChannel().contains("group") ? "group-" : "presence-", ""))
                                    .putExtra("type", callType)
                                    .putExtra("callStatus", 1)
                                    .putExtra("idList", app.media.AppUtils.joinList(agoreBean.getUser()))
                                    .putExtra("token", agoreBean.getUid_token())
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ResetSignal());
                        }
                    }
                }
            }
        }
        lastPauseTime = System.currentTimeMillis();
        // Set after the branch, so the return-to-foreground work runs once per return rather than
        // on every resume.
        appInForeground = true;
        try {
            // Opening the call screen hides and destroys both the default and the video float
            // windows. A live screen removes only the video one.
            if (activity instanceof VoiceCallActivity) {
                if (FloatWindow.get() != null && FloatWindow.get().isShowing()) {
                    FloatWindow.get().hide();
                    FloatWindow.destroy();
                }
                if (FloatWindow.get("float_window_video") != null && FloatWindow.get("float_window_video").isShowing()) {
                    FloatWindow.get("float_window_video").hide();
                    FloatWindow.destroy("float_window_video");
                }
            }
        } catch (Exception e) {
        }
        try {
            if (activity instanceof LiveActivity) {
                if (FloatWindow.get("float_window_video") != null && FloatWindow.get("float_window_video").isShowing()) {
                    FloatWindow.get("float_window_video").hide();
                    FloatWindow.destroy("float_window_video");
                }
            }
        } catch (Exception e) {
        }
        try {
            // The push SDKs' notifications are cleared only after privacy consent, but system
            // notifications are cancelled either way.
            boolean show = Prefs.getBoolean2(activity, "privacy_status", false);
            if (show) {
                // 同意隐私的情况才清除推送通知
                MobPush.clearAllNotification();
                MobPush.clearLocalNotifications();
                MiPushClient.clearNotification(activity);
            }
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

}
