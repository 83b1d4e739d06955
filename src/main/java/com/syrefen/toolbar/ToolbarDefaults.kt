package com.syrefen.toolbar

/** Defaults of the toolbar's menu item views. */
object ToolbarDefaults {

    /** The theme attribute of a menu item view's default style: that of action buttons. */
    val styleAttr = android.R.attr.actionButtonStyle
}

/** Colours of the toolbar's menu item views. */
object ToolbarColors {

    /** The star of a favourite that is checked. */
    val checkedColor = R.color.favorite_checked
}
