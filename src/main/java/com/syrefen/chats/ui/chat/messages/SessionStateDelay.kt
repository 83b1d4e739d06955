/*
 * Suspends for 1500 ms before AppStateFlow starts loading chat state.
 */
package com.syrefen.chats.ui.chat.messages

import kotlinx.coroutines.delay

class SessionStateDelay {
    suspend fun waitBeforeLoad() {
        delay(1500)
    }
}
