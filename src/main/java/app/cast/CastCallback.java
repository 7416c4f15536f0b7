/*
 * Receives device discovery additions and removals, each wrapped as a DeviceWrapper.
 */
package app.cast;

import app.cast.model.DeviceWrapper;

/**
 * 设备监听回调
 */
public interface CastCallback {
    void onItemAdded(DeviceWrapper device);

    void onItemRemoved(DeviceWrapper device);
}
