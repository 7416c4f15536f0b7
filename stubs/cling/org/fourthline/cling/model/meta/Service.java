// Stand-in for Cling UPnP (org.fourthline.cling.model.meta.Service; not served): a service of a device.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Service {
    private final ServiceType serviceType;
    private Device device;

    public Service(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() { return serviceType; }
    public Device getDevice() { return device; }

    void setDevice(Device device) {
        this.device = device;
    }
}
