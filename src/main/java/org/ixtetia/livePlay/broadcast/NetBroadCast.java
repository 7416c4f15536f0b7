/*
 * Forwards every broadcast this receiver gets, whatever its action or extras, to the default
 * EventBus as a new ScrollSignal.
 */
package org.ixtetia.livePlay.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.live.event.ScrollSignal;

import org.greenrobot.eventbus.EventBus;

public class NetBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new ScrollSignal());
    }
}
