/*
 * A row view that shows one piece of time text. The text is written into the title view of the
 * image-title binding, which is inflated into this layout.
 */
package com.syrefen.ui.session.info.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import binding2.ImageTitleItemBinding
import res.Layouts

class TimeView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val binding = ImageTitleItemBinding.inflate(
      LayoutInflater.from(context),
      this
  )

  fun setTime(time: CharSequence) {
    binding.titleView.text = time
  }

  init {
    inflate(context, Layouts.sessionTime, this)
  }
}
