/*
 * Three importance levels; allValues returns a new array of them in declaration order.
 */
package org.ixtetia.livePlay.module;

public enum NotificationImportance {
    HIGH,
    NORMAL,
    LOW;

    public static NotificationImportance[] allValues() {
        return new NotificationImportance[]{HIGH, NORMAL, LOW};
    }
}
