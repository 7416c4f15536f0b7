// Stand-in for Cling UPnP (org.fourthline.cling.model.meta.RemoteDevice; not served).
package org.fourthline.cling.model.meta;

public class RemoteDevice extends Device {
    public RemoteDevice(DeviceIdentity identity, DeviceDetails details, Service... services) {
        super(identity, details, services);
    }
}
