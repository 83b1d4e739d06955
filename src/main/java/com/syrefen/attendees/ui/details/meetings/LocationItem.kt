/*
 * Holds a meeting location with an optional table name and a combined display string.
 */
package com.syrefen.attendees.ui.details.meetings

data class LocationItem(
    val id: Long?,
    val title: String,
    val tableName: String?
) {
    /**
     * Built once at construction: "Hall" with table "3" gives "Hall, 3", and a null table gives
     * "Hall". As a body property it takes no part in equals or copy.
     */
    val displayName = title + if (null == tableName) "" else ", $tableName"

    override fun toString(): String =
        "Location(id=$id, title=$title, tableName=$tableName)"
}
