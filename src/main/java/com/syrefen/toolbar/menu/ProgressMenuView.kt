/*
 * Toolbar action view that shows a menu item as its icon, or as its title text when it has none,
 * and can swap that child for a progress indicator. onMenuItemSet records the item and picks which
 * child is visible. showProgress and hideProgress then toggle between the progress view and that
 * same child, so they depend on setMenuItem having run first. Enabled state and tint are pushed
 * down to all three children.
 */
package com.syrefen.toolbar.menu

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.Keep
import androidx.core.widget.ImageViewCompat
import com.syrefen.toolbar.ToolbarDefaults
import i2.ProgressBinding
import com.syrefen.view.showWithCallback

@Keep
class ProgressMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = ToolbarDefaults.styleAttr
) : MenuItemView(context, attrs, defStyleAttr) {

    private val binding = ProgressBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Kept so showProgress and hideProgress know whether the icon or the title was chosen; while
     * null, both treat the item as icon-less and toggle the title.
     */
    private var item: MenuItem? = null

    fun hideProgress() {
        binding.progress.visibility = View.GONE

        if (item?.icon != null) {
            binding.icon.showWithCallback()
        } else {
            binding.title.showWithCallback()
        }
    }

    override fun onMenuItemSet(menuItem: MenuItem) {
        super.onMenuItemSet(menuItem)
        item = menuItem

        if (menuItem.icon != null) {
            binding.icon.setImageDrawable(menuItem.icon)

            binding.icon.visibility = View.VISIBLE
            binding.title.visibility = View.GONE
        } else {
            binding.title.text = menuItem.title

            binding.title.visibility = View.VISIBLE
            binding.icon.visibility = View.GONE
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.icon.isEnabled = enabled
        binding.title.isEnabled = enabled
        binding.progress.isEnabled = enabled
    }

    override fun setTint(tint: ColorStateList?) {
        super.setTint(tint)
        ImageViewCompat.setImageTintList(binding.icon, tint)

        if (tint != null) {
            binding.title.setTextColor(tint)
            // The indicator takes only the tint's default color, so it does not follow
            // state-specific colors such as a disabled one.
            binding.progress.setIndicatorColor(tint.defaultColor)
        }
    }

    fun showProgress() {
        binding.progress.showWithCallback()

        if (item?.icon != null) {
            binding.icon.visibility = View.GONE
        } else {
            binding.title.visibility = View.GONE
        }
    }
}
