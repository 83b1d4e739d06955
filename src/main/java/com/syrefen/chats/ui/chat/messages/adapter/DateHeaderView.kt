/*
 * Frame view that inflates LayoutIds.dateHeader into itself and keeps the TextView that shows the
 * date.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.syrefen.chats.LayoutIds

internal class DateHeaderView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  val textView: TextView

  init {
    inflate(context, LayoutIds.dateHeader, this)

    // The !! throws at construction if the inflated layout has no android.R.id.text1 TextView.
    textView = findViewById<TextView>(android.R.id.text1)!!
  }
}
