package com.syrefen.pager

/**
 * Pager view.
 */
interface PagerView2 {

    /**
     * Shows the loader.
     */
    fun showLoading()

    /**
     * Hides the loader.
     */
    fun hideLoading()

    /**
     * Empty state shown in place of the tabs; hideEmpty removes it.
     */
    fun showEmpty()

    fun hideEmpty()

    /**
     * Shows a message.
     *
     * @param message A message.
     */
    fun showMessage(message: CharSequence)

    /**
     * Shows the given tabs; clearTabs removes them all.
     */
    fun setTabs(tabs: List<PagerTab>)

    fun clearTabs()

    fun showTabs()

    fun hideTabs()

    /** The pages; hidden while there is nothing to show. */
    fun showContent()

    fun hideContent()

    fun setTitle(title: CharSequence?)

    fun clearTitle()
}
