/*
 * The id serves as menu item id and order; the title is a string resource.
 */
package com.allenex.syrefen.ui.common.options

interface MenuOption {
    val id: Int

    val title: Int
}
