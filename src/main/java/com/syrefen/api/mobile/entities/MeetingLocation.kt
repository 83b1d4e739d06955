/*
 * A meeting place with an optional id, name and table name.
 */
package com.syrefen.api.mobile.entities

data class MeetingLocation (
        val id: Long? = null,
        val name: String? = null,
        val tableName: String? = null
)
