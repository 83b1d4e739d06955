package com.allenex.syrefen.services

import com.syrefen.chats.service.ChatInterceptor
import com.syrefen.picasso.InterceptorProvider

class ChatInterceptors(
    chatInterceptor: ChatInterceptor
) : InterceptorProvider {

    /**
     * The chat interceptor is the only interceptor this provider exposes.
     */
    override val interceptors = listOf(chatInterceptor)
}
