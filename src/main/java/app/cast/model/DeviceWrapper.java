/*
 * Wraps a Cling UPnP device, exposing its UDN identifier string and friendly name, and treats two
 * wrappers as equal when those UDN strings match.
 */
package app.cast.model;

import org.fourthline.cling.model.meta.Device;

public class DeviceWrapper {

    public final Device device;

    public DeviceWrapper(Device device) {
        this.device = device;
        if (device == null) throw new IllegalArgumentException("device can not be NULL!");
    }

    public Device getDevice()
    {
        return this.device;
    }

    public String getUuid() {
        return device.getIdentity().getUdn().getIdentifierString();
    }

    public String getName() {
        return device.getDetails().getFriendlyName();
    }

    @Override
    public boolean equals(Object o) {
        // Null or any other type falls back to Object.equals, which compares identity and so
        // yields false here.
        if (o == null || !(o instanceof DeviceWrapper)) {
            return super.equals(o);
        }
        String otherUuid = ((DeviceWrapper) o).getUuid();
        return getUuid().equals(otherUuid);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }
}
