/*
 * Records that one tag is selected within one event.
 */
package com.syrefen.db

data class TagSelected(

    val tagId: Long,

    val eventId: Long
) {
    override fun toString(): String = """
    |TagSelected [
    |  tagId: $tagId
    |  eventId: $eventId
    |]
    """.trimMargin()
}
