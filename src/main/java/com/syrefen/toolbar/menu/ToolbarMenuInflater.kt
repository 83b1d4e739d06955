/*
 * Menu inflater for toolbars that wraps appcompat's SupportMenuInflater and wires custom action
 * views to their items. Before delegating, it attaches a minimal presenter to the MenuBuilder,
 * reusing the same presenter when the same menu is inflated again. After delegating, every
 * MenuItemView action view receives its item. The presenter's only real work is updateMenuView,
 * which copies each visible item's checked flag into Checkable action views whenever the menu
 * refreshes its presenters.
 */
package com.syrefen.toolbar.menu

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.ViewGroup
import android.widget.Checkable
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.MenuView
import androidx.appcompat.view.menu.SubMenuBuilder

@SuppressLint("RestrictedApi")
class ToolbarMenuInflater(context: Context) : MenuInflater(context) {
    
    private val delegate: MenuInflater = SupportMenuInflater(context)
    private var presenter: MenuPresenterCallback? = null
    private var presentedMenu: MenuBuilder? = null
    
    override fun inflate(menuRes: Int, menu: Menu) {
        if (menu is MenuBuilder) {
            // The reference identity check means a second inflate into the same menu reuses the
            // stored presenter, while a different menu gets a new one that replaces the stored
            // presenter and menu pair.
            val adapter = presenter?.takeIf { presentedMenu === menu } ?: MenuPresenterCallback(menu)
                .also { presenter = it; presentedMenu = menu }
            
            menu.addMenuPresenter(adapter)
        }
        
        delegate.inflate(menuRes, menu)
        
        // Bind each menu item to its custom action view
        for (i in 0 until menu.size()) {
            // Loops over the whole menu, so items added by earlier inflations are bound again as
            // well.
            val item = menu.getItem(i)
            val view = item.actionView
            
            if (view is MenuItemView) {
                view.setMenuItem(item)
            }
        }
    }
    
    private class MenuPresenterCallback(
        private val menu: MenuBuilder
    ) : MenuPresenter {
        
        override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        }
        
        override fun onSubMenuSelected(subMenu: SubMenuBuilder): Boolean {
            return false
        }
        
        override fun updateMenuView(updated: Boolean) {
            menu.visibleItems?.forEach { menuItem ->
                val view = menuItem.actionView
                // Only Checkable action views such as FavoriteMenuView are synced; hidden items
                // are skipped until they are visible again.
                if (view is Checkable) {
                    view.isChecked = menuItem.isChecked
                }
            }
        }
        
        override fun flagActionItems(): Boolean {
            return false
        }
        
        override fun initForMenu(context: Context, menu: MenuBuilder) {
        }
        
        override fun expandItemActionView(menu: MenuBuilder, item: MenuItemImpl) = false
        
        override fun collapseItemActionView(menu: MenuBuilder, item: MenuItemImpl) = false

        override fun getMenuView(root: ViewGroup?): MenuView? = null

        override fun setCallback(cb: MenuPresenter.Callback?) = Unit

        override fun getId() = 0

        override fun onSaveInstanceState(): Parcelable? = null

        override fun onRestoreInstanceState(state: Parcelable?) = Unit
    }
}
