// Stand-in for Cling UPnP (org.fourthline.cling.registry.DefaultRegistryListener; not served): every
// event does nothing until overridden.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

public class DefaultRegistryListener implements RegistryListener {
    @Override public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {}
    @Override public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {}
    /**
     * Empty here, while Cling's forwards added and removed events to deviceAdded and
     * deviceRemoved.
     */
    @Override public void remoteDeviceAdded(Registry registry, RemoteDevice device) {}
    @Override public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {}
    @Override public void localDeviceRemoved(Registry registry, LocalDevice device) {}
}
