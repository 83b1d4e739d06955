/*
 * Read-only toolbar description; annotations mark which ints are drawable, menu and color values.
 */
package com.syrefen.auth.common

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes

interface ToolbarState
{
    val isToolbarVisible: Boolean

    val hasNavigation: Boolean

    @get:DrawableRes
    val navigationIcon: Int

    @get:MenuRes
    val actionsMenu: Int

    @get:ColorInt
    val toolbarColor: Int
}
