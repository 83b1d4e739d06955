/*
 * A tag chip view that inflates its action layout into itself and paints an accent background
 * resolved from the theme. Callers set the icon tint and the label text.
 */
package com.syrefen.ui.session.info.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import binding2.ActionBinding
import res.Attributes
import app.theme.ColorResolver

class TagView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val binding = ActionBinding.inflate(
      LayoutInflater.from(context),
      this
  )

  fun setColor(color: Int) {
    // The color is applied as a tint over the icon image, and valueOf makes that same single color
    // hold for every view state.
    ImageViewCompat.setImageTintList(binding.icon, ColorStateList.valueOf(color))
  }

  fun setName(name: String) {
    binding.label.text = name
  }

  init {
    setBackgroundResource(ColorResolver.resolve(context, Attributes.accent))
  }
}
