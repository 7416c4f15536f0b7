// Stand-in for Cling UPnP (org.fourthline.cling.registry.Registry; not served): the listeners told
// when a device comes or goes. No device is ever found by this stand-in.
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.List;

public class Registry {
    private final List<RegistryListener> listeners = new ArrayList<>();

    public synchronized void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void shutdown() {
        listeners.clear();
    }
}
