/*
 * Location row view that shows a label and an icon marking whether the location is selected.
 */
package com.syrefen.meetings.ui.locations.list.modules

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.LabelItemBinding

class LocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = LabelItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setName(name: String) {
        binding.labelText.text = name
    }

    /**
     * Overrides View.setSelected to show or hide only the icon. It does not call super, so the
     * view's own selected state stays unchanged.
     */
    override fun setSelected(selected: Boolean) {
        binding.iconImage.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }
}
