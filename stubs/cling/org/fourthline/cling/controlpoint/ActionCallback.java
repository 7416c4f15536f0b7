// Stand-in for Cling UPnP (org.fourthline.cling.controlpoint.ActionCallback; not served): an action to
// run on a device's service, with its outcome.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

/**
 * An empty success here, unlike Cling, where it is abstract and subclasses must define it.
 */
public abstract class ActionCallback {
    protected final ActionInvocation actionInvocation;

    protected ActionCallback(String actionName, Service service) {
        this.actionInvocation = new ActionInvocation(actionName, service);
    }

    public ActionInvocation getActionInvocation() { return actionInvocation; }
    public String getActionName() { return actionInvocation.getActionName(); }
    public Service getService() { return actionInvocation.getService(); }

    public void success(ActionInvocation invocation) {
    }

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
