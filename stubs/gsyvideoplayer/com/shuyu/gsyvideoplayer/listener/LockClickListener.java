// Stand-in for GSYVideoPlayer's lock-button callback (listener.LockClickListener; not served).
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
