/*
 * An empty final class whose instances carry nothing beyond their type.
 */
package app.live.event;

public final class CloseSignal {
}
