/*
 * Declares the chat view for one attendee and the key of the chats screen.
 */
package com.syrefen

import android.content.Context
import android.os.Parcelable
import android.view.View

/**
 * Chats: the view of a direct chat with one attendee, and the key of the chats screen.
 */
interface ViewProvider {

    fun createView(context: Context, chatId: Long, userId: Long): View

    fun createKey(chatId: Long): Parcelable
}
