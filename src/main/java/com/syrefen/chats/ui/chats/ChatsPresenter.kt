/*
 * Connects a chats view model to a view and routes chat-item actions to an event listener.
 * attachView stores the view and starts collecting titles, and onViewAppeared starts collecting
 * chats and loading state. All these collectors run in one IO scope shared with the nullable view
 * field. onSearch cancels that scope and detaches the view. Deleting and hiding run in
 * GlobalScope, outside that scope.
 */
package com.syrefen.chats.ui.chats

import com.syrefen.CoroutineScopes
import com.syrefen.chats.ChatDimensionIds
import com.syrefen.chats.service.ChatSession
import com.minyushov.adapter.AdapterItem
import app.recycler.items.SpaceItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.log.Logger2

internal class ChatsPresenter(
    private val model: ChatsViewModel,
    private val router: ChatsEventListener
) : ChatsPresenter2 {

    private var view: ChatsView2? = null
    /**
     * Owns every flow collector launched here, so cancelling it stops them all together.
     */
    private val scope = CoroutineScopes.createIoScope()

    override fun onStart() {
        router.onStart()
    }

    override fun attachView(view: ChatsView2) {
        this.view = view
        // The lambda uses the passed view, not the field, so titles keep reaching it after
        // onSearch clears the field until the scope's cancellation stops this collector.
        model.title.onEach { view.setTitle(it) }.launchIn(scope)
    }

    override fun onItemClick(chatItem: ChatItem) {
        // A direct chat with a null user name is passed on with an empty string.
        when (chatItem) {
            is ChatItem.DirectChatItem -> router.onChatUpdated(
                eventId = chatItem.eventId,
                attendeeId = chatItem.user.id,
                attendeeName = chatItem.user.name.orEmpty()
            )
            is ChatItem.GroupChatItem -> router.onMessageReceived(
                chatId = chatItem.eventId,
                roomId = chatItem.roomId,
                roomName = chatItem.title
            )
        }
    }

    override fun onRetry() {
        router.onStop()
    }

    /** The undo of a hidden chat brings it back. */
    override fun onItemSwiped(chatItem: ChatItem) {
        // GlobalScope keeps the deletion running even after onSearch cancels scope, and any
        // failure is only logged.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                model.deleteChat(chatItem.roomId)
            } catch (e: Throwable) {
                Logger2.info(TAG, e)
            }
        }
    }

    /** A swiped chat is hidden, with an undo. */
    override fun onItemLongClick(chatItem: ChatItem) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                model.hideChat(chatItem.roomId)
                // The chat opens only if hideChat returned without throwing.
                view?.openChat(chatItem)
            } catch (e: Throwable) {
                Logger2.info(TAG, e)
            }
        }
    }

    override fun onSearch() {
        // The same scope is never recreated, so collectors launched into it later will not run.
        scope.coroutineContext.cancel()
        view = null
    }

    override fun onViewAppeared() {
        model.chats.onEach {
            // Every emission is rendered first, then showLoading is called.
            renderChats(it)
            view?.showLoading()
        }.launchIn(scope)

        model.loadingState.onEach {
            when (it) {
                ChatSession.LoadingState.IDLE -> view?.showError()
                else -> view?.showSwipeHint()
            }
        }.launchIn(scope)
    }

    private fun renderChats(items: List<AdapterItem>) {
        if (items.isEmpty()) {
            view?.setChats(items)
            view?.showEmpty()
            view?.showDeleteDialog()
        } else {
            // leading spacer above the chat list
            view?.setChats(listOf(SpaceItem(ChatDimensionIds.TOP)).plus(items))
            view?.hideKeyboard()
            view?.hideLoading()
        }
    }

    companion object {
        private const val TAG = "ChatsPresenter"
    }

}
