/*
 * Supplies one shared j_2 whose b() always returns true and whose d() does nothing.
 */
package l.r;

import l.j_2;

public final class b_2 {
    public static final a_2 a = new a_2();

    public static j_2 a(){
        return a;
    }

    public static final class a_2 implements j_2 {

        @Override
        public boolean b() {
            return true;
        }

        @Override
        public void d() {

        }
    }
}
