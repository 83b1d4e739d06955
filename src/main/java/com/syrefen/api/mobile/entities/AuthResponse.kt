package com.syrefen.api.mobile.entities

/**
 * Reply of every sign-in: the profile id and its token; either may be missing.
 */
data class AuthResponse(val id: Long? = null, val token: String? = null)
