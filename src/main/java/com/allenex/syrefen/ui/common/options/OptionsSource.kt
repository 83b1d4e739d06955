/*
 * Supplies option lists as a flow; an empty list hides the menu view.
 */
package com.allenex.syrefen.ui.common.options

import kotlinx.coroutines.flow.Flow

interface OptionsSource {
    fun getOptions(): Flow<List<MenuOption>>
}
