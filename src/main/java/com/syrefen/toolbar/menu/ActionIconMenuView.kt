/*
 * Shows a menu item's icon in a toolbar action view. The layout is inflated straight into this
 * view, the item's drawable is copied in when MenuItemView hands over the item, and any tint is
 * applied to that image.
 */
package com.syrefen.toolbar.menu

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.annotation.AttrRes
import androidx.annotation.Keep
import androidx.core.widget.ImageViewCompat
import com.syrefen.toolbar.ToolbarDefaults
import i2.ActionIconBinding

@Keep
class ActionIconMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = ToolbarDefaults.styleAttr
) : MenuItemView(context, attrs, defStyleAttr) {

    private val binding = ActionIconBinding.inflate(LayoutInflater.from(context), this)

    override fun onMenuItemSet(menuItem: MenuItem) {
        super.onMenuItemSet(menuItem)
        // Runs after super so the tooltip is already set; an item without an icon leaves the image
        // empty.
        binding.icon.setImageDrawable(menuItem.icon)
    }

    override fun setTint(tint: ColorStateList?) {
        super.setTint(tint)
        ImageViewCompat.setImageTintList(binding.icon, tint)
    }
}
