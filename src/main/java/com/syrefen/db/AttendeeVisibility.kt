/*
 * Holds two flags for one attendee, refused and hidden, and prints them as a bracketed multi-line
 * block.
 */
package com.syrefen.db

data class AttendeeVisibility(

    val refused: Boolean,

    val hidden: Boolean
) {
    override fun toString(): String = """
    |AttendeeVisibility [
    |  refused: $refused
    |  hidden: $hidden
    |]
    """.trimMargin()
}
