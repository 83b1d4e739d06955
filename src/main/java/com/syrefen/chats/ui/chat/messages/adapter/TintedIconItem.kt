/*
 * Adapter item for a list row made of a string resource, a drawable resource and a tint. Data
 * class equality compares all three fields.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.content.res.ColorStateList
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.minyushov.adapter.AdapterItem

internal data class TintedIconItem(
  @StringRes val text: Int,
  @DrawableRes val icon: Int,
  val tint: ColorStateList
) : AdapterItem {

  override fun toString(): String = "Item(text=$text, icon=$icon, tint=$tint)"
}
