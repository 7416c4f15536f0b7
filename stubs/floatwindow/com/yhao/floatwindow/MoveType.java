// Stand-in for FloatWindow's move-type constants (com.yhao.floatwindow.MoveType, not served).
package com.yhao.floatwindow;

public class MoveType {
    public static final int slide = 3;
}
