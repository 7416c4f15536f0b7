/*
 * Implements the camera library's error listener with both callbacks left empty, so camera errors
 * and audio-permission errors are ignored.
 */
package org.ixtetia.livePlay.module.other;


public final class ErrorListener implements com.cjt2325.cameralibrary.listener.ErrorListener {

    @Override
    public void onError() {}

    @Override
    public void AudioPermissionError() {}
}
