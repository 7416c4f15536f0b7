/*
 * Lambda that builds a new SocketThread every time it is called.
 */
package org.ixtetia.livePlay.server

val SocketThreadSingleton = {
    SocketThread()
}
