package com.syrefen.chats.ui.chats

/** Reacts on user actions. */
interface ChatsPresenter2 {
    /** Attaches [view] to the presenter. */
    fun attachView(view: ChatsView2)

    /** The view becomes visible. */
    fun onViewAppeared()

    /** The view starts the interaction with the user. */
    fun onStart()

    /** Retries to load chats. */
    fun onRetry()

    /** Chat search is clicked. */
    fun onSearch()

    /** A chat item is clicked. */
    fun onItemClick(item: ChatItem)

    /** A chat item is requested for more actions. */
    fun onItemLongClick(item: ChatItem)

    /** A chat item is swiped by user. */
    fun onItemSwiped(item: ChatItem)
}
