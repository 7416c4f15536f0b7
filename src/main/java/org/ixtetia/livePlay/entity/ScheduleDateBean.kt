/*
 * Pairs a fixed date string with a title that can be reassigned.
 */
package org.ixtetia.livePlay.entity

data class ScheduleDateBean(
    val date: String,
    var title: String
)
