/*
 * Carries one visibility flag, fixed at construction and exposed by both field and getter.
 */
package app.live.event;

public final class VisibilityEvent {
    public final boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public final boolean getVisible() {
        return this.visible;
    }
}
