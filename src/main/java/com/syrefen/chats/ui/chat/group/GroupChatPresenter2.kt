/*
 * Presenter contract: takes a group chat view, lifecycle events and notification toggles.
 */
package com.syrefen.chats.ui.chat.group

interface GroupChatPresenter2 {
    fun attachView(menuView: GroupChatView2)
    fun onViewCreated()
    fun onViewDestroyed()
    fun onNotificationsToggled(enabled: Boolean)
}
