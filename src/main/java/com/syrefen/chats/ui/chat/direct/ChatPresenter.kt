/*
 * Presenter contract: bind attaches a ChatView, unbind detaches it.
 */
package com.syrefen.chats.ui.chat.direct

interface ChatPresenter {

    fun bind(view: ChatView)

    fun unbind()
}
