/*
 * Groups j_2 objects so that one d() call disposes all of them, and any object added afterwards is
 * disposed at once. The volatile b gives a lock-free fast path and is checked again inside
 * synchronized blocks, where the set a is only read or swapped.
 */
package l.r;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import l.j_2;

public final class a_2 implements j_2 {

    public Set<j_2> a;
    public volatile boolean b;

    /**
     * Disposes every element even if some throw. Failures go into a list created on the first
     * error, which stays null when none fail, and the list is then passed to l.l.a_2.c.
     */
    public static void e(Collection<j_2> disposables) {
        if (disposables == null) {
            return;
        }
        List<Throwable> errors = null;
        for (j_2 d : disposables) {
            try {
                d.d();
            } catch (Throwable ex) {
                if (errors == null) {
                    errors = new ArrayList();
                }
                errors.add(ex);
            }
        }
        l.l.a_2.c(errors);
    }

    public void a(j_2 d) {
        if (d.b()) {
            return;
        }
        if (!b) {
            synchronized (this) {
                if (!b) {
                    if (a == null) {
                        a = new HashSet(4);
                    }
                    a.add(d);
                    return;
                }
            }
        }
        // Reached once b is set, so the object is disposed instead of stored.
        d.d();
    }

    @Override
    public boolean b() {
        return b;
    }

    public void c(j_2 d) {
        if (!b) {
            boolean removed;
            synchronized (this) {
                if (b || a == null) {
                    return;
                }
                removed = a.remove(d);
            }
            if (removed) {
                d.d();
            }
        }
    }

    @Override
    public void d() {
        if (b) {
            return;
        }

        Set<j_2> set;
        synchronized (this) {
            if (b) {
                return;
            }
            b = true;
            set = a;
            a = null;
        }

        e(set);
    }
}
