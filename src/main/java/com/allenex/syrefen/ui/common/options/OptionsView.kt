package com.allenex.syrefen.ui.common.options

/**
 * show and hide follow whether the current option list is empty.
 */
interface OptionsView {
    /**
     * Show error [message] to user
     */
    fun showError(message: CharSequence)

    /**
     * Show popup view with options [options]
     */
    fun showPopup(options: List<MenuOption>)

    /**
     * Dismiss popups
     */
    fun dismissPopup()

    /**
     * Past options presence show view
     */
    fun show()

    /**
     * Past options absence hide view
     */
    fun hide()
}
