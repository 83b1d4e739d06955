/*
 * Both fields default to null, so an empty response gives no attendeeId and no status.
 */
package com.syrefen.api.mobile.entities

import java.io.Serializable

data class RegistrationResponse(

        val attendeeId: Long? = null,

        val status: RegistrationStatus? = null

) : Serializable
