/*
 * Pairs a string array with an int total; neither is checked, and the array is stored as passed
 * rather than copied.
 */
package app.live.event;

public final class StringListHolder {
    public final String[] items;
    public final int total;

    public StringListHolder(String[] items, int total) {
        this.items = items;
        this.total = total;
    }

    public final String[] getItems() {
        return this.items;
    }

    public final int getTotal() {
        return this.total;
    }
}
