package org.ixtetia.livePlay.module.other;

import d.c.a.i.c_2;

/**
 * Camera errors are ignored; both callbacks do nothing.
 */
public final class ErrorListener implements c_2 {

    @Override
    public void a() {}

    @Override
    public void b() {}
}
