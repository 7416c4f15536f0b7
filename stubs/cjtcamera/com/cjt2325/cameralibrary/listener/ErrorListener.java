// Stand-in for the CJT camera's error callbacks (com.cjt2325.cameralibrary.listener.ErrorListener).
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();
    void AudioPermissionError();
}
