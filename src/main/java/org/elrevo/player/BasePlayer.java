/*
 * Abstract base over NormalGSYVideoPlayer that passes its three constructors to the library. It
 * declares the setters each concrete player must supply: a device listener, a control-status
 * listener and an int error type that StablePlayer and VideoPlayer use to pick the error icon.
 */
package org.elrevo.player;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import app.player.res.listener.OnControlStatusListener;
import app.player.res.listener.OnDevicesListener;

public abstract class BasePlayer extends NormalGSYVideoPlayer {
    public BasePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public BasePlayer(Context context) {
        super(context);
    }

    public abstract void setOnDevicesListener(OnDevicesListener deviceListener);

    public abstract void setOnControlStatusListener(OnControlStatusListener onControlListener);

    public abstract void setErrorType(int errorType);
}
