// Stand-in for Cling UPnP (org.fourthline.cling.controlpoint.ActionCallback; not served): an action to
// run on a device's service, with its outcome.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

public abstract class ActionCallback {
    private final String actionName;
    private final Service service;

    protected ActionCallback(String actionName, Service service) {
        this.actionName = actionName;
        this.service = service;
    }

    public String getActionName() { return actionName; }
    public Service getService() { return service; }

    public void success(ActionInvocation invocation) {
    }

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
