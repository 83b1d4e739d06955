/*
 * Builds a two-state tint for adapter rows. A row uses the given override color while it is
 * activated, and otherwise the color that ColorResolver.resolve yields for
 * ChatStyleableIds.activatedColor.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.syrefen.chats.ChatStyleableIds
import app.theme.ColorResolver

/**
 * ColorStateList takes the first state set that matches. The empty set matches any state, so it
 * has to stay last as the fallback.
 */
private val activatedStates: Array<IntArray> = arrayOf(
  intArrayOf(android.R.attr.state_activated),
  intArrayOf()
)

internal fun createActivatedTint(
  @ColorInt overrideColor: Int,
  context: Context
): ColorStateList = activatedStates.let {
  ColorStateList(
    it,
    intArrayOf(
      overrideColor,
      ContextCompat.getColor(context, ColorResolver.resolve(context, ChatStyleableIds.activatedColor))
    )
  )
}
