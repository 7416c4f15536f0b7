// Stand-in for Cling UPnP (org.fourthline.cling.model.meta.LocalDevice; not served).
package org.fourthline.cling.model.meta;

public class LocalDevice extends Device {
    public LocalDevice(DeviceIdentity identity, DeviceDetails details, Service... services) {
        super(identity, details, services);
    }
}
