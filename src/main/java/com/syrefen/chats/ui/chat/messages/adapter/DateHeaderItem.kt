/*
 * Adapter item for a date separator row, compared by its dateText through data class equality.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import com.minyushov.adapter.AdapterItem

internal data class DateHeaderItem(
  val dateText: CharSequence
) : AdapterItem {

  override fun toString(): String = "Item(dateText=$dateText)"
}
