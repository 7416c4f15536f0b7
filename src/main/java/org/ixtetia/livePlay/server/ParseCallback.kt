/*
 * Private function object whose invoke passes its arguments to accept.
 */
package org.ixtetia.livePlay.server

private object ParseCallback : (Int, String) -> Unit {
    fun accept(type: Int, content: String) {

    }

    override fun invoke(p1: Int, p2: String) {
        this.accept(p1, p2)
    }
}
