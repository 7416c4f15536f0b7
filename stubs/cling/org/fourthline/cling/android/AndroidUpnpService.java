// Stand-in for Cling UPnP (org.fourthline.cling.android.AndroidUpnpService; not served): what a bound
// UPnP service gives its client.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {
    Registry getRegistry();
    ControlPoint getControlPoint();
}
