package app.cast;

import k.c.a.h.o.b_2;
import k.c.a.h.o.j_2;
import k.c.a.j.a_2;
import k.c.a.j.c_2;

import app.cast.model.DeviceWrapper;

/**
 * 设备监听者
 */
public class CastListener extends a_2 {
    /**
     * May be null, in which case events are dropped.
     */
    public CastCallback callback;

    public CastListener(CastCallback callback) {
        super();
        this.callback = callback;
    }

    /**
     * These three callbacks go to notifyUpdated, which reports the device through onItemRemoved.
     */
    @Override
    public void c(c_2 controlPoint, k.c.a.h.o.f_2 device) {
        notifyUpdated(device);
    }

    @Override
    public void d(c_2 controlPoint, j_2 deviceDetails) {
        notifyUpdated(deviceDetails);
    }

    @Override
    public void e(c_2 controlPoint, j_2 deviceDetails, Exception ex) {
        notifyUpdated(deviceDetails);
    }

    /**
     * These two callbacks report the device through onItemAdded.
     */
    @Override
    public void f(c_2 controlPoint, j_2 deviceDetails) {
        notifyAdded(deviceDetails);
    }

    @Override
    public void h(c_2 controlPoint, j_2 deviceDetails) {
        notifyAdded(deviceDetails);
    }

    /**
     * Each call creates a new wrapper, so receivers must match devices by DeviceWrapper.equals,
     * not by identity.
     */
    public void notifyAdded(b_2 device) {
        DeviceWrapper wrapper = new DeviceWrapper(device);
        if (callback != null)
            callback.onItemAdded(wrapper);
    }

    public void notifyUpdated(b_2 device) {
        DeviceWrapper wrapper = new DeviceWrapper(device);
        if (callback != null)
            callback.onItemRemoved(wrapper);
    }
}
