/*
 * Base class for custom toolbar action views that routes clicks back into the appcompat menu.
 * setMenuItem stores the item, lets subclasses render it through onMenuItemSet and installs a
 * click listener. onAttachedToWindow picks up an ItemInvoker from the parent. Both are checked
 * only at click time, so attaching and setting the item can happen in either order.
 */
package com.syrefen.toolbar.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.MenuItemCompat
import com.syrefen.toolbar.ToolbarDefaults

abstract class MenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = ToolbarDefaults.styleAttr
) : FrameLayout(context, attrs, defStyleAttr) {

    private var itemInvoker: MenuBuilder.ItemInvoker? = null
    private var menuItem: MenuItem? = null

    @SuppressLint("RestrictedApi")
    private fun dispatchMenuClick() {
        // Drops the click silently if the parent was not an ItemInvoker or the item is not a
        // MenuItemImpl.
        val invoker = itemInvoker ?: return
        val item = menuItem as? MenuItemImpl ?: return
        invoker.invokeItem(item)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? MenuBuilder.ItemInvoker)?.let { itemInvoker = it }
    }

    protected open fun onMenuItemSet(menuItem: MenuItem) {
        val title = MenuItemCompat.getTooltipText(menuItem)
        // Falls back to the title only when the item has an icon, so an icon-less item, whose
        // title is already visible, gets a null tooltip.
        if (title.isNullOrEmpty()) {
            TooltipCompat.setTooltipText(this, menuItem.icon?.let { menuItem.title })
        } else {
            TooltipCompat.setTooltipText(this, title)
        }
    }

    open fun setTint(tint: ColorStateList?) {
    }

    fun setMenuItem(menuItem: MenuItem) {
        this.menuItem = menuItem
        onMenuItemSet(menuItem)

        setOnClickListener {
            dispatchMenuClick()
        }
    }
}
