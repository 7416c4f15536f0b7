/*
 * Lambda that returns a new, unshared empty HashSet on every call.
 */
package org.ixtetia.livePlay.server

val BindListFactory = {
    hashSetOf<String>()
}
