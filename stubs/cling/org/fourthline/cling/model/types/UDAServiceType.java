// Stand-in for Cling UPnP (org.fourthline.cling.model.types.UDAServiceType; not served): a service type
// of the UPnP device architecture namespace, version 1 unless given.
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {
    public UDAServiceType(String type) {
        this(type, 1);
    }

    public UDAServiceType(String type, int version) {
        super("schemas-upnp-org", type, version);
    }
}
