package app.cast;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import k.c.a.e.c_2;
import k.c.a.g.b_2;
import k.c.a.j.g_2;

/**
 * 投屏连接管理
 */
public class CastConnection {
    public Context context;
    public c_2 service = null;
    public g_2 listener = null;
    public ServiceConnection serviceConnection = null;
    public b_2 controlPoint = null;

    public CastConnection(Context context, CastListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 初始化连接
     */
    public void initConnection() {
        // Must run before getServiceConnection is passed to bindService; until then it returns
        // null.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Stores the binder first, because the calls below go through service.
                setBoundService((c_2) binder);
                // Failures are only printed. If c() throws, controlPoint stays null and playback
                // requests return early.
                try {
                    service.d().n(listener);
                    controlPoint = service.c();
                    service.c().b();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only service is cleared here; controlPoint keeps its previous value.
                service = null;
            }
        };
    }

    // Getters and Setters
    public b_2 getControlPoint() {
        return controlPoint;
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public c_2 getBoundService() {
        return service;
    }

    public void setBoundService(c_2 service) {
        this.service = service;
    }
}
