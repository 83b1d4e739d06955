/*
 * A FrameLayout holding a single text view; the adapter sets the name through setLocationName and
 * the selection through isSelected.
 */
package com.syrefen.ui.schedule.regular.sessions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import binding2.SingleTextBinding

internal class LocationView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = SingleTextBinding.inflate(LayoutInflater.from(context), this)

    fun setLocationName(name: String) {
        binding.titleView.text = name
    }
}
