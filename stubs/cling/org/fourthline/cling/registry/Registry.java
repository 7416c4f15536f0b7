// Stand-in for Cling UPnP (org.fourthline.cling.registry.Registry; not served): the devices found,
// and the listeners told when a device comes or goes.
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.List;
import org.fourthline.cling.model.meta.RemoteDevice;

public class Registry {
    private final List<RegistryListener> listeners = new ArrayList<>();
    private final List<RemoteDevice> devices = new ArrayList<>();

    public synchronized void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /** A device not known yet (by UDN) is kept and announced to the listeners as added. */
    public void addDevice(RemoteDevice device) {
        List<RegistryListener> told;
        synchronized (this) {
            for (RemoteDevice d : devices) {
                if (d.getIdentity().getUdn().getIdentifierString().equals(device.getIdentity().getUdn().getIdentifierString())) return;
            }
            devices.add(device);
            told = new ArrayList<>(listeners);
        }
        // Called on the caller's thread; Cling uses its own executor.
        for (RegistryListener l : told) l.remoteDeviceAdded(this, device);
    }

    public synchronized void shutdown() {
        listeners.clear();
        devices.clear();
    }
}
