// Stand-in for Cling UPnP (org.fourthline.cling.support.avtransport.callback.Stop; not served): the
// action that stops a renderer.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {
    public Stop(Service service) {
        super("Stop", service);
        actionInvocation.setInput("InstanceID", 0L);
    }
}
