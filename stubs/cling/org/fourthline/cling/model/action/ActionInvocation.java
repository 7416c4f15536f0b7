// Stand-in for Cling UPnP (org.fourthline.cling.model.action.ActionInvocation; not served).
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

public class ActionInvocation {
    private final String actionName;
    private final Service service;

    public ActionInvocation(String actionName, Service service) {
        this.actionName = actionName;
        this.service = service;
    }
}
