/*
 * Row view for a tag that inflates its binding into itself, fills the parent's width and exposes
 * setters for the tint colour, the title text and a selection icon.
 */
package com.syrefen.ui.schedule.tags

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import binding2.EventItemBinding

class TagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = EventItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setColor(color: Int) {
        binding.coverImage.setColorFilter(color)
    }

    fun setName(name: String) {
        binding.titleView.text = name
    }

    override fun setSelected(selected: Boolean) {
        // INVISIBLE rather than GONE keeps the icon's space, so toggling selection does not shift
        // the layout.
        binding.iconView.visibility = if (selected) VISIBLE else INVISIBLE
    }
}
