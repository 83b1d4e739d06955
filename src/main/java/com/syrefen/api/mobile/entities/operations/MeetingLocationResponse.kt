/*
 * Place data returned by the server, in which every field defaults to null.
 */
package com.syrefen.api.mobile.entities.operations

class MeetingLocationResponse(
    val id: Long? = null,
    val name: String? = null,
    val tableName: String? = null
)
