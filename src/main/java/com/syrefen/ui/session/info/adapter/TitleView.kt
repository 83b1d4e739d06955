/*
 * A title strip view that inflates its icon-button layout into itself, paints an accent background
 * resolved from the theme, and shows a title in its caption text.
 */
package com.syrefen.ui.session.info.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import binding2.IconButtonBinding
import res.Attributes
import app.theme.ColorResolver

class TitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val binding = IconButtonBinding.inflate(
      LayoutInflater.from(context),
      this
  )

  /**
   * A null title is accepted and passed straight through to the caption's text.
   */
  fun setTitle(title: String?) {
    binding.captionText.text = title
  }

  init {
    setBackgroundResource(ColorResolver.resolve(context, Attributes.accent))
  }
}
