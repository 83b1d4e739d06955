/*
 * Holds one event's stored map record: its event id and an optional type string.
 */
package com.syrefen.db

data class GlobalMap2(

    val eventId: Long,

    val type: String?
) {
    override fun toString(): String = """
    |GlobalMap [
    |  eventId: $eventId
    |  type: $type
    |]
    """.trimMargin()
}
