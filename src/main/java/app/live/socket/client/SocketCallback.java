/*
 * Receives connection-open events and non-heartbeat text frames from a match socket client.
 */
package app.live.socket.client;

public interface SocketCallback {
    void onOpen();
    void onMessage(String msg);
}
