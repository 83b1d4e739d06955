/*
 * Holds a Zoom user's username and email as a value type.
 */
package com.syrefen.zoom

data class ZoomUser(
    val username: String,
    val email: String
)
