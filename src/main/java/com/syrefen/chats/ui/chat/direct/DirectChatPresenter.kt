/*
 * On bind, one coroutine in the createIoScope scope pushes chat data, suspends for event data,
 * then tracks the screen; unbind cancels that scope.
 */
package com.syrefen.chats.ui.chat.direct

import com.syrefen.createIoScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DirectChatPresenter(private val model: ChatModel) : ChatPresenter {

    private val scope = createIoScope()

    override fun bind(view: ChatView) {
        scope.launch {
            view.setChatData(model.chatData)
            view.setEventData(model.getEventData())

            model.trackScreen()
        }
    }

    override fun unbind() {
        scope.coroutineContext.cancel()
    }
}
