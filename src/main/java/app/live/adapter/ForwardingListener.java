package app.live.adapter;

import h.a.a.a.f_2;
import h.a.a.b.a.d_2;
import h.a.a.b.a.r.b_2;

/**
 * Forwards a to the delegate's b with a fixed false, dropping the actionState it received; b does
 * nothing.
 */
public class ForwardingListener extends b_2.a_2 {

    public f_2 delegate;

    public ForwardingListener(f_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(d_2 vh, boolean actionState) {
        if (delegate != null)
            delegate.b(vh, false);
    }

    @Override
    public void b(d_2 vh) {
    }
}
