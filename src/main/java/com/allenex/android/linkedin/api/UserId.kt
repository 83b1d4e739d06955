/*
 * Gson model holding the member id read from the /me response.
 */
package com.allenex.android.linkedin.api

data class UserId(
    val id: String? = null,
)
