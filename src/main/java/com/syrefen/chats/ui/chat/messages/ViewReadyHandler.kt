/*
 * Applies ready messages to the chat view. It hides progress, sets reply, invitation and
 * empty-state visibility by invitation status, requests history if nothing is cached, then submits
 * the items.
 */
package com.syrefen.chats.ui.chat.messages

import app.log.Logger2
import com.syrefen.chats.data.ChatInvitationStatus
import com.syrefen.chats.data.ChatRoom
import java.util.Date

internal class ViewReadyHandler(
    private val view: ChatMessagesView2,
    private val presenter: ChatMessagesPresenter
) {
    suspend fun handle(messages: Messages) {
        view.hideProgress()

        when (messages.status) {
            ChatInvitationStatus.PENDING -> {
                view.hideReply()
                view.hideEmptyState()
            }

            ChatInvitationStatus.BLOCKED -> {
                view.hideReply()
                view.hideInvitation()
            }

            else -> {
                // Loading-more shows only when firstLoad is set and there are no items. Clearing
                // firstLoad stops it on later calls.
                view.setLoadingMore(messages.items.isEmpty() && presenter.firstLoad)
                presenter.firstLoad = false
                view.hideInvitation()
            }
        }

        if (messages.type != ChatRoom.Type.GROUP) {
            view.showNoConnection()
        }

        // Nothing cached yet: request the history before the last known message date
        if (messages.items.isEmpty()) {
            // A failed request is only logged, so the items are still submitted below.
            val beforeDate = messages.lastMessageDate ?: Date()

            try {
                presenter.interactor.requestMessages(beforeDate)
            } catch (error: Throwable) {
                Logger2.info(
                    "ChatMessages",
                    "Unable to request messages before $beforeDate: ${error.message}"
                )
            }
        }

        // sendPending is cleared after submitting, so it forces scrolling to the end only once.
        val scrollToEnd = presenter.firstVisibleItem == 0 || presenter.sendPending
        view.submitItems(messages.items, scrollToEnd)
        presenter.sendPending = false
    }
}
