/*
 * Holder that keeps the inflated row binding so the module can bind its views directly. The
 * binding's root is the item view.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SimpleListItemBinding

internal class TintedIconViewHolder(
  val binding: SimpleListItemBinding
) : RecyclerView.ViewHolder(binding.root)
