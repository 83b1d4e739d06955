/*
 * Social sign-in body; Gson serializes the private fields, but Kotlin code cannot read them back.
 */
package com.syrefen.api.mobile.entities

class SocialAuthRequest(
    private val eventId: Long,
    private val type: String,
    private val token: String,
    private val userId: String?,
    private val email: String?
)
