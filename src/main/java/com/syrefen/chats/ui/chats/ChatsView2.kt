package com.syrefen.chats.ui.chats

import com.minyushov.adapter.AdapterItem

/** The view the screen with the list of chats. */
interface ChatsView2 {
    /** The title of the screen. */
    fun setTitle(title: String)

    /** The list of chats. */
    fun setChats(list: List<AdapterItem>)

    /** Shows the empty state of the screen. */
    fun showEmpty()

    /** Shows the loading state of the screen. */
    fun showLoading()

    /** Hides any loading state. */
    fun hideLoading()

    /** Shows the error state of the screen. */
    fun showError()

    /** Shows the hint that the user can swipe the chat item to perform actions on it. */
    fun showSwipeHint()

    /** Hides the software keyboard. */
    fun hideKeyboard()

    /** Opens chat. */
    fun openChat(item: ChatItem)

    /** Shows the deletion dialog. */
    fun showDeleteDialog()
}
