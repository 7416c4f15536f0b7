// Stand-in for a media renderer on the network (a TV, which can't be had here): a remote device
// with a name, a UDN and an AVTransport service. A control point's search finds it; its service
// takes SetAVTransportURI (it keeps the URL) and Stop (it clears it), and turns down any other action. It shows
// no picture.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UDN;

public class StandInRenderer extends RemoteDevice {
    /** The TV on the network. */
    public static final StandInRenderer TV = new StandInRenderer("客厅的电视", "uuid:6b0c1f2e-3d4a-4b5c-8d6e-7f8091a2b3c4");

    private String currentURI;

    public StandInRenderer(String friendlyName, String udn) {
        super(new DeviceIdentity(new UDN(udn)), new DeviceDetails(friendlyName), new Service(new UDAServiceType("AVTransport")));
    }

    public synchronized String getCurrentURI() { return currentURI; }

    /** Runs an action on its AVTransport service; false when it does not take it. */
    public synchronized boolean run(ActionInvocation invocation) {
        switch (invocation.getActionName()) {
            case "SetAVTransportURI":
                Object uri = invocation.getInput("CurrentURI");
                if (uri == null) return false;
                currentURI = uri.toString();
                return true;
            case "Stop":
                if (currentURI == null) return false;
                currentURI = null;
                return true;
            default:
                return false;
        }
    }
}
