/*
 * Serializable registration payload in which only eventId is required. Names, phone, email and
 * attendeeId may all be null.
 */
package com.syrefen.api.mobile.entities

import java.io.Serializable

data class RegistrationRequest(

        val eventId: Long,

        val firstName: String?,

        val lastName: String?,

        val phone: String?,

        val email: String?,

        val attendeeId: Long?

) : Serializable
