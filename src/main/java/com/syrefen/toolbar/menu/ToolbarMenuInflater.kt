package com.syrefen.toolbar.menu

import android.annotation.SuppressLint
import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.widget.Checkable
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.SubMenuBuilder

@SuppressLint("RestrictedApi")
class ToolbarMenuInflater(context: Context) : MenuInflater(context) {
    
    private val delegate: MenuInflater = SupportMenuInflater(context)
    private var presenter: MenuPresenterCallback? = null
    
    override fun inflate(menuRes: Int, menu: Menu) {
        if (menu is MenuBuilder) {
            val adapter = presenter ?: MenuPresenterCallback(menu)
                .also { presenter = it }
            
            menu.b(adapter)
        }
        
        delegate.inflate(menuRes, menu)
        
        // Bind each menu item to its custom action view
        for (i in 0 until menu.size()) {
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
            menu.s()?.forEach { menuItem ->
                val view = menuItem.actionView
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
        
        override fun b(menu: MenuBuilder, item: MenuItemImpl) = false
        
        override fun g(menu: MenuBuilder, item: MenuItemImpl) = false
    }
}
