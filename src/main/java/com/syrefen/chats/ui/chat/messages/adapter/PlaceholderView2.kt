/*
 * Frame view that inflates LayoutIds.placeholder into itself and keeps its TextView.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.syrefen.chats.LayoutIds

internal class PlaceholderView2(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  val textView: TextView

  init {
    inflate(context, LayoutIds.placeholder, this)

    // The !! throws at construction if the inflated layout has no android.R.id.text1 TextView.
    textView = findViewById<TextView>(android.R.id.text1)!!
  }
}
