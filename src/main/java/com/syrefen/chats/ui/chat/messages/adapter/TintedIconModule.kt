/*
 * Adapter module for TintedIconItem rows. It inflates SimpleListItemBinding without attaching it
 * to the parent and applies one tint to the row's text, icon and background.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import com.minyushov.adapter.AdapterModule
import app.ui.binding.SimpleListItemBinding

internal class TintedIconModule : AdapterModule<TintedIconViewHolder, TintedIconItem>() {

  /**
   * Any two rows count as the same item, so a changed row is rebound in place whenever
   * areContentsTheSame sees a field differ.
   */
  override fun areItemsTheSame(oldItem: TintedIconItem, newItem: TintedIconItem): Boolean {
    return true
  }

  override fun areContentsTheSame(oldItem: TintedIconItem, newItem: TintedIconItem): Boolean {
    return oldItem == newItem
  }

  override fun onBindViewHolder(holder: TintedIconViewHolder, item: TintedIconItem) {
    holder.binding.textView.setText(item.text)
    holder.binding.textView.setTextColor(item.tint)

    // If the drawable resource cannot be loaded, binding throws instead of leaving the icon empty.
    holder.binding.iconImage
      .setImageDrawable(
        AppCompatResources.getDrawable(holder.binding.iconImage.context, item.icon)
          ?: throw IllegalArgumentException("Unable to find drawable resource")
      )
    // The same ColorStateList tints the text, the icon and the background view, so they all follow
    // the same view states.
    holder.binding.iconImage.imageTintList = item.tint

    holder.binding.backgroundView.backgroundTintList = item.tint
  }

  override fun onCreateViewHolder(parent: ViewGroup): TintedIconViewHolder {
    return TintedIconViewHolder(
      SimpleListItemBinding
        .inflate(LayoutInflater.from(parent.context), parent, false)
    )
  }
}
