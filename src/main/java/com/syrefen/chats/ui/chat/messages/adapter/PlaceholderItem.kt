/*
 * Singleton adapter item for a placeholder row. Every reference is the same object.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import com.minyushov.adapter.AdapterItem

internal object PlaceholderItem : AdapterItem
