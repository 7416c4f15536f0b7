/*
 * Pairs an enabled flag with an int state; both are fixed at construction, and neither constrains
 * the other.
 */
package app.live.event;

public final class ToggleState {
    public final boolean enabled;
    public final int state;

    public ToggleState(boolean enabled, int state) {
        this.enabled = enabled;
        this.state = state;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final int getState() {
        return this.state;
    }
}
