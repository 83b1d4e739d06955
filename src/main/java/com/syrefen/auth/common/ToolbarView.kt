/*
 * Receives toolbar updates one setting at a time, matching the fields ToolbarState exposes.
 */
package com.syrefen.auth.common

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes

interface ToolbarView
{
    fun setToolbarVisible(visible: Boolean)

    fun setToolbarNavigationVisible(visible: Boolean)

    fun setNavigationButton(@DrawableRes icon: Int)

    fun setToolbarMenu(@MenuRes menu: Int)

    fun setToolbarColor(@ColorInt color: Int)
}
