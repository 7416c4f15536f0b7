/*
 * Carries one int count, set once at construction with no range check.
 */
package app.live.event;

public final class CountEvent {
    public final int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }
}
