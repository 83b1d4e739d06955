/*
 * Header row view that inflates a two-line item layout into itself and hides only the title when
 * the header is empty.
 */
package com.syrefen.meetings.ui.locations.list.modules

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.TwoLineItemBinding

class LocalHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
            defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    internal val binding = TwoLineItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setEmpty(empty: Boolean) {
        // INVISIBLE keeps the title's space, so the header height stays the same whether it is
        // empty or not.
        binding.titleText.visibility = if (empty) View.INVISIBLE else View.VISIBLE
    }
}
