/*
 * Builds one shared a_2 that holds three f_2 values. Each value comes from the g_2 returned by
 * l.p.f_2.c().f(), or from the matching g_2 factory when that getter yields null. a() creates the
 * instance lazily without a lock, and b() returns its c value passed through c_2.f.
 */
package l.q;

import java.util.concurrent.atomic.AtomicReference;

import l.f_2;
import l.n.b.e_2;
import l.p.c_2;
import l.p.g_2;

public final class a_2 {

    /**
     * Stays null until the first a() call wins the compare-and-set.
     */
    public static final AtomicReference<a_2> a = new AtomicReference<>();
    public final f_2 b;
    public final f_2 c;
    public final f_2 d;

    public a_2() {
        g_2 schedulers = l.p.f_2.c().f();
        f_2 temporaryIo = schedulers.g();
        if (temporaryIo == null) {
            temporaryIo = g_2.a();
        }
        b = temporaryIo;
        f_2 temporaryComputation = schedulers.i();
        if (temporaryComputation == null) {
            temporaryComputation = g_2.c();
        }
        c = temporaryComputation;
        f_2 temporarySingle = schedulers.j();
        if (temporarySingle == null) {
            temporarySingle = g_2.e();
        }
        d = temporarySingle;
    }

    public static a_2 a(){
        for(;;){
            a_2 current = a.get();
            if(current != null){
                return current;
            }
            current = new a_2();
            // Only a thread whose compare-and-set finds null keeps its instance. Every other
            // thread loops and returns the stored one.
            if(a.compareAndSet(null, current)){
                return current;
            } else {
                // Another thread stored its instance first; release the one created here.
                current.c();
            }
        }
    }

    public static f_2 b(){
        return c_2.f(a().c);
    }

    public synchronized void c() {
        if (b instanceof e_2) {
            ((e_2)b).shutdown();
        }
        if (c instanceof e_2) {
            ((e_2)c).shutdown();
        }
        if (d instanceof e_2) {
            ((e_2)d).shutdown();
        }
    }
}
