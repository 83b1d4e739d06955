package com.allenex.syrefen.ui.common.options

/**
 * bind and unbind are paired with the view's window attach and detach.
 */
interface OptionsPresenter {
    /**
     * Refresh (if necessary) view options
     */
    fun refresh()

    /**
     * Init presenter for view [view]
     */
    fun bind(view: OptionsView)

    /**
     * User select some [option], execute some action
     */
    fun onOptionSelected(option: MenuOption)

    /**
     * Deinit presenter for view
     */
    fun unbind()
}
