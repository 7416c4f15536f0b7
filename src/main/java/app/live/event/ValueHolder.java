/*
 * Wraps one string value, which may be null since nothing checks it.
 */
package app.live.event;

public final class ValueHolder {
    public final String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
