/*
 * View contract that receives chat identity and event display data.
 */
package com.syrefen.chats.ui.chat.direct

import events.EventData

interface ChatView {

    fun setChatData(chatData: ChatData)

    fun setEventData(eventData: EventData)
}
