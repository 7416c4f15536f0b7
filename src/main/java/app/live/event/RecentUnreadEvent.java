/*
 * Carries an unread count and a type with value semantics: equality and hash both use the pair.
 */
package app.live.event;

public final class RecentUnreadEvent {
    public final int count;
    public final int type;

    public RecentUnreadEvent(int count, int type) {
        this.count = count;
        this.type = type;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecentUnreadEvent)) {
            return false;
        }
        RecentUnreadEvent recentUnreadEvent = (RecentUnreadEvent)other;
        return this.count == recentUnreadEvent.count && this.type == recentUnreadEvent.type;
    }

    @Override
    public int hashCode() {
        // Combines the two fields as count times 31 plus type, so count 3 and type 2 give 95; int
        // overflow wraps silently, which still gives equal pairs equal hashes.
        return this.count * 31 + this.type;
    }

    @Override
    public String toString() {
        return "RecentParentUnReadEvent(count=" + this.count + ", type=" + this.type + ')';
    }
}
