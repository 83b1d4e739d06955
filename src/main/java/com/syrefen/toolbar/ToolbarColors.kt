/*
 * Applies one ColorStateList to a toolbar and everything inside it: title text, navigation and
 * overflow icons, and MenuItemView children. tintToolbar walks the view tree depth first and
 * installs a TintHierarchyListener on every ViewGroup, so views added later are tinted the same
 * way.
 */
package com.syrefen.toolbar

import android.content.res.ColorStateList
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import com.syrefen.toolbar.menu.MenuItemView
import com.google.android.material.appbar.MaterialToolbar

fun androidx.appcompat.widget.Toolbar.tintNavigationIcon(tint: ColorStateList) {
    if (this is MaterialToolbar) {
        // Only the default color is applied here, so the list's colors for specific states are not
        // used.
        setNavigationIconTint(tint.defaultColor)
    } else {
        val navigationIcon = this.navigationIcon ?: return
        val wrappedIcon =
            DrawableCompat.wrap(navigationIcon.mutate()).also { wrappedIcon ->
                if (navigationIcon !== wrappedIcon && navigationIcon !is LayerDrawable) {
                    this.navigationIcon = wrappedIcon
                }
            }
        DrawableCompat.setTintList(wrappedIcon, tint)
        if (Build.VERSION.SDK_INT <= 23) {
            wrappedIcon.invalidateSelf()
        }
    }
}

fun androidx.appcompat.widget.Toolbar.tintOverflowIcon(tint: ColorStateList) {
    val overflowIcon = this.overflowIcon ?: return
    val wrappedIcon =
        DrawableCompat.wrap(overflowIcon.mutate()).also { wrappedIcon ->
            if (overflowIcon !== wrappedIcon) {
                this.overflowIcon = wrappedIcon
            }
        }
    DrawableCompat.setTintList(wrappedIcon, tint)
    if (Build.VERSION.SDK_INT <= 23) {
        wrappedIcon.invalidateSelf()
    }
}

private fun applyTintRecursively(
    view: View,
    tint: ColorStateList,
    tintHierarchyListener: ViewGroup.OnHierarchyChangeListener?
) {
    when (view) {
        is androidx.appcompat.widget.Toolbar -> {
            view.setTitleTextColor(tint)
            view.tintNavigationIcon(tint)
            view.tintOverflowIcon(tint)
        }
        is MenuItemView -> view.setTint(tint)
    }

    if (view is ViewGroup) {
        repeat(view.childCount) { idx ->
            applyTintRecursively(view.getChildAt(idx), tint, tintHierarchyListener)
        }
        // A ViewGroup holds a single hierarchy listener, so this replaces any listener set
        // earlier, including one from a previous tintToolbar call.
        view.setOnHierarchyChangeListener(tintHierarchyListener)
    }
}

fun androidx.appcompat.widget.Toolbar.tintToolbar(tint: ColorStateList) {
    applyTintRecursively(this, tint, TintHierarchyListener(tint))
}

// Tints views that are added to the toolbar later.
private class TintHierarchyListener(private val color: ColorStateList) :
    ViewGroup.OnHierarchyChangeListener {

    override fun onChildViewAdded(parent: View, child: View) {
        // Recurses into the new child with this same listener, so nested groups added later are
        // covered too.
        applyTintRecursively(child, color, this)
    }

    override fun onChildViewRemoved(parent: View, child: View) = Unit
}
