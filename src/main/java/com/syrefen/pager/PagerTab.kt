package com.syrefen.pager

import android.content.Context
import android.view.View
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * A pager tab: its header view, page content, title and badge.
 */
interface PagerTab {

    /**
     * Instantiates a badge for the tab.
     */
    fun createBadge(context: Context): PagerBadge = PagerBadge.EmptyBadge

    /**
     * Instantiates a title for the tab.
     */
    fun createTitle(context: Context): PagerTabTitle = PagerTabTitle.EmptyTitle

    /**
     * Inflates the custom view of the tab header.
     */
    fun inflateTabView(context: Context, tab: TabLayout.Tab): View

    /**
     * Creates the page content view of the tab.
     */
    fun createView(context: Context): View

    /**
     * Badge shown on the tab.
     */
    interface PagerBadge {

        /**
         * Default badge: emits a single empty string and completes.
         */
        object EmptyBadge : PagerBadge {

            override fun value(): Flow<String> = flowOf("")
        }

        /**
         * Represents the value to be put in the badge.
         */
        fun value(): Flow<CharSequence>
    }

    /**
     * Title of a tab; EmptyTitle emits a single empty string and completes.
     */
    interface PagerTabTitle {

        object EmptyTitle : PagerTabTitle {

            override fun value(): Flow<String> = flowOf("")
        }

        /**
         * Represents the title text of the tab.
         */
        fun value(): Flow<CharSequence>
    }

    /**
     * PagerTabView attaches this on window attach, detaches it on window detach, and forwards
     * every setSelected call.
     */
    interface PagerTabPresenterContract {

        /**
         * Attaches a view to the tab.
         */
        fun attachView(view: PagerTabView)

        /**
         * Detaches the current view from the tab.
         */
        fun detachView()

        /**
         * Called each time the tab selection is changed.
         *
         * @param isSelected True if the tab has just been selected;
         * false otherwise.
         */
        fun onSelectedChanged(isSelected: Boolean)
    }

    /**
     * Header view contract driven by a tab presenter.
     */
    interface PagerTabView {

        /**
         * Whether the tab is selected.
         */
        fun isSelected(): Boolean

        /**
         * Shows the badge.
         */
        fun showBadge()

        /**
         * Hides the badge and clears its value.
         */
        fun hideBadge()

        /**
         * Current badge value.
         */
        var badgeValue: CharSequence?
    }
}
