package com.syrefen.api.mobile.entities

/**
 * Sign-in by PIN; the fields are only read when the request is serialized.
 */
class AuthRequest(private val eventId: Long, private val pin: String)
