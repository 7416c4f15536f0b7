// Stand-in for Cling UPnP (org.fourthline.cling.registry.RegistryListener; not served).
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

/**
 * Lacks Cling's remoteDeviceUpdated, localDeviceAdded, beforeShutdown and afterShutdown events.
 */
public interface RegistryListener {
    void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device);
    void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex);
    void remoteDeviceAdded(Registry registry, RemoteDevice device);
    void remoteDeviceRemoved(Registry registry, RemoteDevice device);
    void localDeviceRemoved(Registry registry, LocalDevice device);
}
