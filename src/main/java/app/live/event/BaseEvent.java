/*
 * An empty class left open, so other types can extend it.
 */
package app.live.event;

public class BaseEvent {
}
