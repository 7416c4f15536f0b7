/*
 * A Handler that reposts itself as a Runnable every interval milliseconds. start cancels any
 * pending run and schedules the first one after a full interval. Each run calls onTick, sends
 * empty message 0 to handleMessage, and reschedules itself until stop removes the callback.
 * Subclasses override onTick or handleMessage, and both run on the looper of the thread that
 * created the task.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

public class RepeatingTask extends Handler implements Runnable {

    protected long interval = 500;
    protected boolean taskRunning = false;

    public RepeatingTask() {
    }

    public RepeatingTask(long interval) {
        super();
        this.interval = interval;
    }

    public void onTick() {

    }

    public boolean isRunning() {
        return taskRunning;
    }

    public void start() {

        stop();

        taskRunning = true;
        postDelayed(this, interval);
    }

    @Override
    public void run() {
        onTick();

        sendEmptyMessage(0);

        postDelayed(this, interval);
    }

    @Override
    public void handleMessage(Message message) {

    }

    public void stop() {
        taskRunning = false;
        removeCallbacks(this);
    }


}
