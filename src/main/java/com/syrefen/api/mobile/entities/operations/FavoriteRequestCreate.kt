/*
 * Request to add a favorite session or attendee for one event and one application id.
 */
package com.syrefen.api.mobile.entities.operations

class FavoriteRequestCreate(
    private val eventId: Long,
    private val entityId: Long,
    private val type: FavoriteType,
    private val applicationId: String
)
