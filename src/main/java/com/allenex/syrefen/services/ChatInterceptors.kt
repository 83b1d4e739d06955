/*
 * Exposes the one injected chat interceptor to the interceptor provider as a single-element list.
 */
package com.allenex.syrefen.services

import com.syrefen.chats.service.ChatInterceptor
import com.syrefen.picasso.InterceptorProvider

internal class ChatInterceptors(
    private val chatInterceptor: ChatInterceptor
) : InterceptorProvider {

    override fun interceptors() = listOf(chatInterceptor)
}
