package app.ui.callback;

import android.os.CountDownTimer;

/**
 * 描述：定时器
 */

public class TickTimer extends CountDownTimer {
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public TickTimer(long millisInFuture, long countDownInterval) {
        // Both values are in milliseconds and go unchanged to CountDownTimer.
        super(millisInFuture, countDownInterval);
    }

    /**
     * Does nothing; subclasses override this to react on each interval.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * Does nothing; subclasses override this to act when the countdown ends.
     */
    @Override
    public void onFinish() {

    }
}
