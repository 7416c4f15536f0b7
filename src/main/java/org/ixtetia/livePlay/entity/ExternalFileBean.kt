package org.ixtetia.livePlay.entity

/** A file or folder row of the file picker: its name, path and size in bytes. */
data class ExternalFileBean(val name: String, val path: String, val size: Long = 0)
