// Stand-in for FloatWindow's screen-side constants (com.yhao.floatwindow.Screen, not served).
package com.yhao.floatwindow;

public class Screen {
    public static final int width = 0;
    public static final int height = 1;
}
