package app.cast.model;

import k.c.a.h.o.b_2;

public class DeviceWrapper {

    public final b_2 device;

    public DeviceWrapper(b_2 device) {
        this.device = device;
        // The field is assigned before this check, but a null device still fails construction, so
        // later calls can rely on a non-null device.
        if (device == null) throw new IllegalArgumentException("device can not be NULL!");
    }

    public b_2 getDevice()
    {
        return this.device;
    }

    public String getUuid() {
        return device.q().b().a();
    }

    public String getName() {
        return device.m().d();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DeviceWrapper)) {
            return super.equals(o);
        }
        String otherUuid = ((DeviceWrapper) o).getUuid();
        // Equality goes by UUID string, while hashCode below uses the wrapped device's own hash.
        return getUuid().equals(otherUuid);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }
}
