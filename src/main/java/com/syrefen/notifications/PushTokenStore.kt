/*
 * Keeps the push token in a state flow backed by preferences. Any saved value is loaded once at
 * construction, and setToken writes a changed token to preferences before publishing it.
 */
package com.syrefen.notifications

import com.allenex.syrefen.services.app.PreferencesStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.log.Logger2

class PushTokenStore(private val preferences: PreferencesStore) : NotificationTokenSource {
    companion object {
        private const val TOKEN_KEY = "notifications.token"
    }

    /**
     * Holds null until init finds a stored token.
     */
    private val tokenFlow = MutableStateFlow<String?>(null)

    init {
        with(preferences) {
            getString(TOKEN_KEY, null)?.let { tokenFlow.value = it }
        }
    }

    override val token: Flow<String?>
        get() = tokenFlow.asStateFlow()

    override fun setToken(token: String) {
        // Skipping an equal token avoids rewriting preferences; the StateFlow would drop the
        // repeat for observers anyway.
        if (tokenFlow.value != token) {
            Logger2.verbose("Notifications", "Updating token")
            preferences.putString(TOKEN_KEY, token)
            tokenFlow.value = token
        }
    }
}
