// Stand-in for Cling UPnP (org.fourthline.cling.android.AndroidUpnpServiceImpl; not served): an Android
// service whose binder gives the registry and the control point. This stand-in opens no network:
// its control point's search finds the stand-in TV (StandInRenderer).
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {
    protected Binder binder;

    protected UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Registry registry = new Registry();
        binder = new Binder(registry, new ControlPoint(createConfiguration(), registry));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (binder != null) binder.registry.shutdown();
        super.onDestroy();
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {
        final Registry registry;
        final ControlPoint controlPoint;

        Binder(Registry registry, ControlPoint controlPoint) {
            this.registry = registry;
            this.controlPoint = controlPoint;
        }

        @Override public Registry getRegistry() { return registry; }
        @Override public ControlPoint getControlPoint() { return controlPoint; }
    }
}
