/*
 * Five fragment kinds; allValues returns a new array of them in declaration order.
 */
package org.ixtetia.livePlay.module;

public enum TypeFragment {
    Recent,
    Chat,
    Live,
    Me,
    Recommend;

    public static TypeFragment[] allValues() {
        return new TypeFragment[]{Recent, Chat, Live, Me, Recommend};
    }
}
