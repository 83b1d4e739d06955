/*
 * A checkable toolbar action view whose checked state lives entirely in the inflated checkable
 * child. isChecked, setChecked and toggle all forward to that child, which lets the inflater's
 * presenter keep it in step with the menu item's checked flag.
 */
package com.syrefen.toolbar.menu

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import androidx.annotation.AttrRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import com.syrefen.ColorUtils
import com.syrefen.toolbar.ToolbarColors
import com.syrefen.toolbar.ToolbarDefaults
import i2.FavoriteBinding

@Keep
class FavoriteMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = ToolbarDefaults.styleAttr
) : MenuItemView(context, attrs, defStyleAttr), Checkable {

    private val binding = FavoriteBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Checked always maps to ToolbarColors.checkedColor. Unchecked maps to defaultTint passed
     * through withAlpha with 0.4 when the tint is exactly white and 0.2 otherwise, so a black tint
     * gets 0.2.
     */
    private fun createStateList(defaultTint: Int): ColorStateList {
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
        val colors = intArrayOf(ContextCompat.getColor(context, ToolbarColors.checkedColor), ColorUtils.withAlpha(defaultTint, if (defaultTint == Color.WHITE) .4f else .2f))
        return ColorStateList(states, colors)
    }

    override fun isChecked(): Boolean {
        return binding.checkable.isChecked
    }

    override fun setChecked(checked: Boolean) {
        binding.checkable.isChecked = checked
    }

    override fun setTint(tint: ColorStateList?) {
        super.setTint(tint)

        // A null tint keeps whatever button tint was set before rather than clearing it.
        if (tint != null) {
            CompoundButtonCompat.setButtonTintList(binding.checkable, createStateList(tint.defaultColor))
        }
    }

    override fun toggle() {
        binding.checkable.toggle()
    }
}
