// Stand-in for Cling UPnP (org.fourthline.cling.model.meta.Device; not served): a device with its
// identity, details and services.
package org.fourthline.cling.model.meta;

import java.util.ArrayList;
import java.util.List;
import org.fourthline.cling.model.types.ServiceType;

public abstract class Device {
    private final DeviceIdentity identity;
    private final DeviceDetails details;
    private final List<Service> services = new ArrayList<>();

    protected Device(DeviceIdentity identity, DeviceDetails details, Service... services) {
        this.identity = identity;
        this.details = details;
        for (Service s : services) {
            this.services.add(s);
            s.setDevice(this);
        }
    }

    public DeviceIdentity getIdentity() { return identity; }
    public DeviceDetails getDetails() { return details; }

    /**
     * Searches only this device's own services; Cling's also looks through embedded devices, which
     * this stub lacks.
     */
    public Service findService(ServiceType type) {
        for (Service s : services) {
            if (s.getServiceType().equals(type)) return s;
        }
        return null;
    }
}
