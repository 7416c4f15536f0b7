// Stand-in for Cling UPnP (org.fourthline.cling.UpnpServiceConfiguration; Cling is not served).
package org.fourthline.cling;

import org.fourthline.cling.model.types.ServiceType;

public interface UpnpServiceConfiguration {
    int getRegistryMaintenanceIntervalMillis();
    ServiceType[] getExclusiveServiceTypes();
}
