/*
 * Builds the message screen for a direct chat. It wires a ChatMessagesView to a presenter, model,
 * router and invitation presenter, all scoped to the same chat and user ids.
 */
package com.syrefen.chats

import android.content.Context
import android.view.View
import com.syrefen.ViewProvider
import com.syrefen.auth.AuthSource
import com.syrefen.auth.service.AuthBehaviourModal
import com.syrefen.auth.service.AuthService
import com.syrefen.chats.ui.chat.direct.DirectChatInteractor
import com.syrefen.chats.ui.chat.direct.DirectChatInvitationPresenter
import com.syrefen.chats.ui.chat.direct.DirectChatRouter
import com.syrefen.chats.ui.chat.messages.ChatMessagesModel
import com.syrefen.chats.ui.chat.messages.ChatMessagesPresenter
import com.syrefen.chats.ui.chat.messages.ChatMessagesView
import com.syrefen.chats.ui.chats.ChatsKey

internal class DirectChatViewFactory(
    private val authFactory: AuthService
) : ViewProvider {

    override fun createView(context: Context, chatId: Long, userId: Long): View {
        val view = ChatMessagesView(context)

        // One router is passed to both the model and the presenter, so navigation from either goes
        // through the same instance bound to this chatId.
        val router = DirectChatRouter(context, chatId)

        view.setMentionsEnabled(false)
        view.setPresenter(ChatMessagesPresenter(
            context,
            ChatMessagesModel(context, chatId, DirectChatInteractor(chatId, userId), router),
            router,
            authFactory.createNavigator(AuthBehaviourModal(context, chatId, AuthSource.CHAT))
        ))
        view.setInvitationPresenter(DirectChatInvitationPresenter(context, chatId, userId))

        return view
    }

    /**
     * The key is built from chatId alone, so views created for the same chat with different
     * userIds get keys from the same value.
     */
    override fun createKey(chatId: Long): ChatsKey = ChatsKey(chatId)
}
