/*
 * Holds an int position in a public non-final field, so callers may change it.
 */
package app.live.event;

public final class PositionHolder {
    public int position;

    public PositionHolder(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return this.position;
    }
}
