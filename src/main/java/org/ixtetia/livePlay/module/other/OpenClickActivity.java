/*
 * Acts as a screen-less entry point for notification taps: onCreate pulls a JSON payload from the
 * intent, unwraps its "n_extras" field and then always finishes. Without a stored token it opens
 * login; if MainActivity has no live instance it forwards the payload there; otherwise
 * handlePushData routes it. handlePushData picks a target by payload shape: an incoming voice
 * call, a tournament update, a friend request, or a private or group chat message. It reads and
 * writes shared state in Prefs and in the static instance and chat-id holders of P2PActivity and
 * TeamChatActivity.
 */
package org.ixtetia.livePlay.module.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.live.event.SocketEventEnvelope;
import app.util.Logger;
import app.util.Prefs;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.entity.JPushData;
import org.ixtetia.livePlay.entity.NotifyVoiceData;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.module.MainActivity;
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity;
import org.ixtetia.livePlay.module.chat.P2PActivity;
import org.ixtetia.livePlay.module.chat.TeamChatActivity;
import org.ixtetia.livePlay.module.chat.VoiceCallActivity;
import org.ixtetia.livePlay.module.contact.NewNotifyActivity;
import org.ixtetia.livePlay.module.login.LoginActivity;
import org.json.JSONObject;

public final class OpenClickActivity extends Activity {


    public Map<Integer, View> views = new LinkedHashMap<>();

    /**
     * Synchronized on this activity, so two calls on the same instance run one at a time. Any
     * parse or launch exception is caught and nothing is started.
     */
    public final synchronized void handlePushData(String pushData) {
        try {
            Intent intent;

            // A "uid_token" key marks a voice call invitation, which is then parsed again by
            // fastjson into NotifyVoiceData.
            if (new JSONObject(pushData).has("uid_token")) {
                NotifyVoiceData data = JSON.parseObject(pushData, NotifyVoiceData.class);
                //超过30秒的来电通知直接忽略
                if (data.getTime() + 30 <= System.currentTimeMillis() / 1000)
                    return;
                // The channel decides both extras: "group-42" gives type "group" and id "42",
                // while "presence-7" gives type "friend" and id "7"; replace removes every
                // occurrence of the prefix.
                String channel = data.getChannel();
                String type = StringsKt.contains(channel, "group", false)?"group":"friend";
                // idList is the user list joined as "[a,b,c]" with no truncation limit. "time" is
                // the seconds left in the 30-second window: a call sent at 1000 and handled at
                // 1025 gives 1030 - 1025 = 5.
                intent = new Intent(this, VoiceCallActivity.class)
                        .putExtra("id", StringsKt.replace(
                                data.getChannel(),
                                StringsKt.contains(
                                        data.getChannel(),
                                        "group",
                                        false)?"group-":"presence-",
                                "",
                                false))
                        .putExtra("type", type)
                        .putExtra("callStatus", 1)
                        .putExtra("idList", CollectionsKt.joinToString(data.getUsersList(), ",", "[", "]", -1, "...", null))
                        .putExtra("token", data.getUid_token())
                        .putExtra("background", 1)
                        .putExtra("time", data.getTime()+30 - System.currentTimeMillis() / 1000);

            } else {

                // A "tournament_id" key marks a match update; when member_id is null, the raw
                // payload goes to MainActivity as "pushData" instead of a detail screen.
                if (new JSONObject(pushData).has("tournament_id")) {

                    JPushData jPushData = JSON.parseObject(pushData, JPushData.class);
                    if (jPushData.getMember_id() == null) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, MainActivity.class, new Pair[]{TuplesKt.to("pushData", pushData)});
                        return;
                    }

                    // getString throws if tournament_type or member_id is missing from the JSON,
                    // which ends in the catch with no screen opened.
                    intent = new Intent(this, BallInfoActivity.class)
                            .putExtra("id", (new JSONObject(pushData)).getString("tournament_id"))
                            .putExtra("type", (new JSONObject(pushData)).getString("tournament_type"))
                            .putExtra("memberId", (new JSONObject(pushData)).getString("member_id"))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // An empty payload or a bare "{}" has nothing to route.
                    if (TextUtils.isEmpty(pushData) || Intrinsics.areEqual(pushData, "{}"))
                        return;
                    MsgBean msgBean = JSON.parseObject(pushData, MsgBean.class);
                    // A friend request resets the per-user counter stored under "applyFriendCount"
                    // plus the user id, opens the notification list and posts a "clearApplyCount"
                    // event on the default EventBus.
                    if (!TextUtils.isEmpty(msgBean.getType())
                        && Intrinsics.areEqual(msgBean.getType(), "apply_friend")) {
                        Prefs.putInt(this, Intrinsics.stringPlus("applyFriendCount", App.userId), 0);
                        startActivity(new Intent(this, NewNotifyActivity.class));
                        EventBus.getDefault().post(new SocketEventEnvelope("clearApplyCount", null, false, 4, null));

                        return;
                    }

                    // Chat messages need a recipient: without "to" the push is dropped, even for
                    // private chats that are otherwise keyed by "from".
                    if (msgBean.getTo() == null)
                        return;
                    if (Intrinsics.areEqual(msgBean.getType(), "friend")) {

                        // If the open P2PActivity is already chatting with this sender, it is
                        // started again with the same uid and name, with no deduplication or
                        // cleanup.
                        if (P2PActivity.Companion.getInstance() != null
                                && Intrinsics.areEqual(P2PActivity.Companion.getChatId(),
                                        msgBean.getFrom())) {

                            intent = new Intent(this, P2PActivity.class)
                                    .putExtra("uid", msgBean.getFrom())
                                    .putExtra("name", msgBean.getFrom_name());

                        } else {

                            // "intent_enter_time" holds the timestamp of the last routed message
                            // and is shared with the group branch, so the same message arriving
                            // twice, e.g. timestamp 1700 both times, opens a chat only once.
                            if (Prefs.getInt2(this, "intent_enter_time", 0)
                                    == msgBean.getTimestamp())
                                return;

                            Prefs.putInt(this, "intent_enter_time", msgBean.getTimestamp());
                            // Any open private or group chat is finished before the new chat id is
                            // set, so neither old conversation stays open behind the new one.
                            P2PActivity p2pActivity = P2PActivity.Companion.getInstance();
                            if (p2pActivity != null)
                                p2pActivity.finish();
                            TeamChatActivity teamChatActivity = TeamChatActivity.Companion.getInstance();
                            if (teamChatActivity != null)
                                teamChatActivity.finish();
                            P2PActivity.Companion.setChatId(msgBean.getFrom());

                            intent = new Intent(this, P2PActivity.class)
                                    .putExtra("uid", msgBean.getFrom())
                                    .putExtra("name", msgBean.getFrom_name());

                        }
                    } else {

                        // Group messages mirror the private branch but are keyed by the "to" group
                        // id and pass "gid" and the group name.
                        if (TeamChatActivity.Companion.getInstance() != null
                                && Intrinsics.areEqual(TeamChatActivity.Companion.getChatId(),
                                msgBean.getTo())) {

                            intent = new Intent(this, TeamChatActivity.class)
                                    .putExtra("gid", msgBean.getTo())
                                    .putExtra("name", msgBean.getTo_name());

                        } else {

                            if (Prefs.getInt2(this, "intent_enter_time", 0)
                                    == msgBean.getTimestamp())
                                return;

                            Prefs.putInt(this, "intent_enter_time", msgBean.getTimestamp());
                            P2PActivity p2pActivity = P2PActivity.Companion.getInstance();
                            if (p2pActivity != null)
                                p2pActivity.finish();
                            TeamChatActivity teamChatActivity = TeamChatActivity.Companion.getInstance();
                            if (teamChatActivity != null)
                                teamChatActivity.finish();
                            TeamChatActivity.Companion.setChatId(msgBean.getTo());

                            intent = new Intent(this, TeamChatActivity.class)
                                    .putExtra("gid", msgBean.getTo())
                                    .putExtra("name", msgBean.getTo_name());
                        }
                    }
                }
            }

            // Reached only when one branch assigned intent; every other path returns earlier.
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        Logger.log("PushTrace","1 OpenClickActivity  ");
        super.onCreate(savedInstanceState);

        try {

            // The payload is looked for first in the intent's data URI and, if that is empty, in
            // the "JMessageExtra" extra.
            String pushData = getIntent().getData() == null? null:
                    getIntent().getData().toString();

            if (TextUtils.isEmpty(pushData)
                && getIntent().getExtras() != null)
                pushData = getIntent().getExtras() == null? null:
                        getIntent().getExtras().getString("JMessageExtra");

            //取出推送附带的 n_extras 字段
            if (!TextUtils.isEmpty(pushData))
                pushData = (new JSONObject(pushData)).getString("n_extras");

            // Without a saved token the payload is dropped and only login is shown.
            if (TextUtils.isEmpty(Prefs.getString2(this, "token", null))) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LoginActivity.class, new Pair[0]);
            } else if (MainActivity.Companion.getInstance() == null) {
                // When MainActivity is not running, the unwrapped payload, possibly null, is
                // handed to it as the "pushData" extra instead of being routed here.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, MainActivity.class,
                                                new Pair[]{TuplesKt.to("pushData", pushData)});
            } else if (!TextUtils.isEmpty(pushData) && pushData != null) {
                // Only with a live MainActivity is the payload routed directly.
                handlePushData(pushData);
            }
        } catch (Exception e) {

        }
        // Runs after every branch, including an exception such as a missing "n_extras" key, so
        // this activity never stays on screen.
        finish();
    }
}
