/*
 * Pairs a tag's name, Int color and visibility with the id of the session it belongs to.
 */
package com.syrefen.db

data class ScheduleTag(

    val name: String,

    val color: Int,

    val visibility: TagVisibility,

    val sessionId: Long
) {
    override fun toString(): String = """
    |ScheduleTag [
    |  name: $name
    |  color: $color
    |  visibility: $visibility
    |  sessionId: $sessionId
    |]
    """.trimMargin()
}
