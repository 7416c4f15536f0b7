// Stand-in for Cling UPnP (org.fourthline.cling.controlpoint.ControlPoint; not served): searches for
// devices and runs actions on them. With no network there is nothing to find, and an action
// reaches no device, so it is reported failed.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.registry.Registry;

public class ControlPoint {
    public ControlPoint(UpnpServiceConfiguration configuration, Registry registry) {
    }

    /** Looks for devices; this stand-in reaches none, so the registry keeps what it has. */
    public void search() {
    }

    public void execute(ActionCallback callback) {
        ActionInvocation invocation = new ActionInvocation(callback.getActionName(), callback.getService());
        callback.failure(invocation, new UpnpResponse(UpnpResponse.SERVICE_UNAVAILABLE, "Service Unavailable"),
                "No device to run " + callback.getActionName() + " on");
    }
}
