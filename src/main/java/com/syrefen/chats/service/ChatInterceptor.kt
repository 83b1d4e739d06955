/*
 * Marker interface for the chat service's OkHttp interceptors, implemented by ChatAuthInterceptor.
 */
package com.syrefen.chats.service

import okhttp3.Interceptor

internal interface ChatInterceptor : Interceptor
