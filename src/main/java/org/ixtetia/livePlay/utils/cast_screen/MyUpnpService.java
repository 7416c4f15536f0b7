package org.ixtetia.livePlay.utils.cast_screen;

import k.c.a.c_2;
import k.c.a.e.d_2;
import k.c.a.h.s.t;
import k.c.a.h.s.z;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class MyUpnpService extends AndroidUpnpServiceImpl {

    // 自定义 UPnP 服务配置
    @Override
    public c_2 a() {
        // Configuration with 7000 as the value of e() and only the AVTransport service type listed
        // in m().
        return new d_2() {

            @Override
            public int e() {
                return 7000;
            }

            @Override
            public t[] m() {
                return new t[]{new z("AVTransport")};

            }
        };
    }
}
