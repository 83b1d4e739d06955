/*
 * Declares what a group chat view must offer: title, notification controls, progress and error
 * display, colours and a member list. It also takes invite and dialog callbacks and provides two
 * suspending actions.
 */
package com.syrefen.chats.ui.chat.group

import events.EventData

interface GroupChatView2 {
    fun setTitle(title: CharSequence)
    fun setNotificationsButtonsEnabled(enabled: Boolean)
    fun setNotificationsEnabled(enabled: Boolean)
    suspend fun leaveChat()
    fun showProgress()
    fun hideProgress()
    fun setOnInviteListener(listener: () -> Unit)
    fun setDialogCallbacks(onPositive: () -> Unit, onNegative: () -> Unit)
    fun showError(title: CharSequence? = null, message: CharSequence)
    fun setEventColors(color: Int)
    suspend fun loadChatInfo()
    fun showMembers(members: EventData)
}
