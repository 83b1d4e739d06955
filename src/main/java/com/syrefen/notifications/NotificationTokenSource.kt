/*
 * Exposes a nullable push token as a Flow, with a setter for it.
 */
package com.syrefen.notifications

import kotlinx.coroutines.flow.Flow

interface NotificationTokenSource {
    val token: Flow<String?>

    fun setToken(token: String)
}
