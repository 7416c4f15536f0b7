/*
 * Holds the Cling Android UPnP service binding used for casting. initConnection builds the
 * ServiceConnection, which the caller passes to bindService. Once the service is connected, the
 * connection stores it, registers the listener on its registry, keeps the control point and starts
 * a device search. Later calls reach the service and the control point through the getters.
 */
package app.cast;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.RegistryListener;

/**
 * 投屏连接管理
 */
public class CastConnection {
    public Context context;
    public AndroidUpnpService service = null;
    public RegistryListener listener = null;
    public ServiceConnection serviceConnection = null;
    public ControlPoint controlPoint = null;

    public CastConnection(Context context, CastListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 初始化连接
     */
    public void initConnection() {
        // Must run before getServiceConnection is handed to bindService, since the field stays
        // null until here.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder is cast directly, so the bound service must return a binder that
                // implements AndroidUpnpService.
                setBoundService((AndroidUpnpService) binder);
                try {
                    service.getRegistry().addListener(listener);
                    controlPoint = service.getControlPoint();
                    service.getControlPoint().search();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service is cleared; controlPoint keeps its last value, so
                // getControlPoint can still return it.
                service = null;
            }
        };
    }

    // Getters and Setters
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public AndroidUpnpService getBoundService() {
        return service;
    }

    public void setBoundService(AndroidUpnpService service) {
        this.service = service;
    }
}
