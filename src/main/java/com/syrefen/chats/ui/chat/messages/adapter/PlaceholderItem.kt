package com.syrefen.chats.ui.chat.messages.adapter

import com.minyushov.adapter.g_2

/**
 * A singleton, because every placeholder row is identical.
 */
internal object PlaceholderItem : g_2
