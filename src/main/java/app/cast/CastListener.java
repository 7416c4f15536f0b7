/*
 * Turns Cling registry events into CastCallback calls. Discovery starting and remote-device
 * addition become onItemAdded. Local or remote removal and failed discovery become onItemRemoved.
 * Each event wraps the device in a new DeviceWrapper, so the receiver must match entries by
 * equality rather than by identity.
 */
package app.cast;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

import app.cast.model.DeviceWrapper;

/**
 * 设备监听者
 */
public class CastListener extends DefaultRegistryListener {
    public CastCallback callback;

    public CastListener(CastCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void localDeviceRemoved(Registry controlPoint, org.fourthline.cling.model.meta.LocalDevice device) {
        notifyUpdated(device);
    }

    @Override
    public void remoteDeviceRemoved(Registry controlPoint, RemoteDevice deviceDetails) {
        notifyUpdated(deviceDetails);
    }

    @Override
    public void remoteDeviceDiscoveryFailed(Registry controlPoint, RemoteDevice deviceDetails, Exception ex) {
        notifyUpdated(deviceDetails);
    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry controlPoint, RemoteDevice deviceDetails) {
        // Fires before the device's full description is fetched, and remoteDeviceAdded later
        // reports the same device again. The device therefore arrives twice unless the receiver
        // merges equal wrappers.
        notifyAdded(deviceDetails);
    }

    @Override
    public void remoteDeviceAdded(Registry controlPoint, RemoteDevice deviceDetails) {
        notifyAdded(deviceDetails);
    }

    public void notifyAdded(Device device) {
        DeviceWrapper wrapper = new DeviceWrapper(device);
        // A null callback silently drops the event.
        if (callback != null)
            callback.onItemAdded(wrapper);
    }

    public void notifyUpdated(Device device) {
        DeviceWrapper wrapper = new DeviceWrapper(device);
        if (callback != null)
            callback.onItemRemoved(wrapper);
    }
}
