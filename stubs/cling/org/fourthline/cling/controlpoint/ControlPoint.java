// Stand-in for Cling UPnP (org.fourthline.cling.controlpoint.ControlPoint; not served): searches for
// devices and runs actions on them. There is no network here, so the search finds the stand-in TV
// (StandInRenderer) and puts it in the registry; an action runs on the device of its service,
// and is reported failed where no such device takes it. Both happen on the caller's thread.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.StandInRenderer;
import org.fourthline.cling.registry.Registry;

public class ControlPoint {
    private final Registry registry;

    public ControlPoint(UpnpServiceConfiguration configuration, Registry registry) {
        this.registry = registry;
    }

    /** Looks for devices: the stand-in TV answers. */
    public void search() {
        registry.addDevice(StandInRenderer.TV);
    }

    /**
     * Returns no Future, unlike Cling; the callback has already run when this returns.
     */
    public void execute(ActionCallback callback) {
        ActionInvocation invocation = callback.getActionInvocation();
        Device device = callback.getService() == null ? null : callback.getService().getDevice();
        if (device instanceof StandInRenderer && ((StandInRenderer) device).run(invocation)) {
            callback.success(invocation);
        } else {
            callback.failure(invocation, new UpnpResponse(UpnpResponse.SERVICE_UNAVAILABLE, "Service Unavailable"),
                    "No device to run " + callback.getActionName() + " on");
        }
    }
}
