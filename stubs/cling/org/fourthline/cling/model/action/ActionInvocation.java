// Stand-in for Cling UPnP (org.fourthline.cling.model.action.ActionInvocation; not served): an action
// on a service with the values of its input arguments by name.
package org.fourthline.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;
import org.fourthline.cling.model.meta.Service;

public class ActionInvocation {
    private final String actionName;
    private final Service service;
    private final Map<String, Object> input = new LinkedHashMap<>();

    public ActionInvocation(String actionName, Service service) {
        this.actionName = actionName;
        this.service = service;
    }

    public String getActionName() { return actionName; }
    public Service getService() { return service; }

    /**
     * Any name is kept; Cling rejects unknown argument names.
     */
    public void setInput(String argumentName, Object value) {
        input.put(argumentName, value);
    }

    /** The value given for an input argument (Cling wraps it in an ActionArgumentValue). */
    public Object getInput(String argumentName) { return input.get(argumentName); }
}
