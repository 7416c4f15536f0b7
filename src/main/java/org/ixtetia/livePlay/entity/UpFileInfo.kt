/*
 * Holds an immutable pair of a key and a file path.
 */
package org.ixtetia.livePlay.entity

data class UpFileInfo(
    val key: String,
    val path: String
)
