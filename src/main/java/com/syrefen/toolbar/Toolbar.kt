/*
 * Extends MaterialToolbar with back navigation and tinting set from XML, a badge shown on the
 * navigation icon, and hiding and restoring of that icon. Each icon change is remembered in
 * savedNavigationIcon and passed to ToolbarBadge, whose flow collection follows window attachment.
 */
package com.syrefen.toolbar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.syrefen.toolbar.menu.ToolbarMenuInflater
import com.google.android.material.appbar.MaterialToolbar
import app.flow.services.NavigationService
import app.flow.services.navigationService
import widget.TintAware

open class Toolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarStyle
) : MaterialToolbar(context, attrs, defStyleAttr), TintAware {

    private val menuInflater = ToolbarMenuInflater(context)
    private val badge = ToolbarBadge(context)
    private var savedNavigationIcon: Drawable? = null

    val hasNavigationIcon: Boolean
        get() = navigationIcon != null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyleAttr, 0)
        // Skipped in edit mode, so layout previews never call navigationService().
        if (!isInEditMode && a.getBoolean(R.styleable.Toolbar_navigateBack, false)) {
            val nav = context.navigationService()
            setNavigationOnClickListener(NavigationClickListener(nav))
        }
        a.getColorStateList(R.styleable.Toolbar_tint)?.let { tintList ->
            setTint(tintList)
        }
        a.recycle()
        // The null initializer above runs after the super constructor and erases any icon it set
        // through setNavigationIcon, so the current icon is saved again here.
        savedNavigationIcon = navigationIcon
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        badge.bind()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        badge.unbind()
    }

    override fun setNavigationIcon(drawable: Drawable?) {
        super.setNavigationIcon(drawable)
        savedNavigationIcon = drawable
        // The super constructor calls this before the badge is created.
        badge?.updateBadge(navigationIcon)
    }

    override fun setTint(tint: ColorStateList) {
        tintToolbar(tint)
    }

    fun setNavigationVisible(isVisible: Boolean) {
        if (isVisible) {
            navigationIcon = savedNavigationIcon
        } else {
            // Setting null below also clears savedNavigationIcon through the override, so the icon
            // is captured first. If the icon is already hidden, the saved one is kept: hiding
            // twice still restores the original icon.
            val icon = navigationIcon ?: savedNavigationIcon
            navigationIcon = null
            savedNavigationIcon = icon
        }
    }

    override fun inflateMenu(menuRes: Int) {
        // Cleared first so repeated calls replace the items instead of adding to them.
        menu.clear()
        menuInflater.inflate(menuRes, menu)
    }

    private class NavigationClickListener(private val navigation: NavigationService) :
        View.OnClickListener {

        override fun onClick(v: View) {
            navigation.onBackPressed()
        }
    }
}
