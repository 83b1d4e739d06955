/*
 * Supplies chat identity, loads event details by suspension, and tracks screens.
 */
package com.syrefen.chats.ui.chat.direct

import events.EventData

interface ChatModel {

    val chatData: ChatData

    suspend fun getEventData(): EventData

    fun trackScreen()
}
