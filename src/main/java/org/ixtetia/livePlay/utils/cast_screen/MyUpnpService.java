/*
 * Runs the Cling Android UPnP service with a custom configuration for screen casting. The registry
 * is maintained every 7000 ms, and only AVTransport services are handled on discovered devices.
 */
package org.ixtetia.livePlay.utils.cast_screen;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class MyUpnpService extends AndroidUpnpServiceImpl {

    // 自定义 UPnP 服务配置
    @Override
    public UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration() {

            @Override
            public int getRegistryMaintenanceIntervalMillis() {
                // Milliseconds between registry maintenance passes, which refresh and expire known
                // devices.
                return 7000;
            }

            @Override
            public ServiceType[] getExclusiveServiceTypes() {
                // Only services of this UDA type are retrieved from discovered devices.
                return new ServiceType[]{new UDAServiceType("AVTransport")};

            }
        };
    }
}
