/*
 * Takes a TagsView, then receives its visibility changes, reset, and button or tag clicks.
 */
package com.syrefen.ui.schedule.tags

interface TagsPresenter {

    fun attachView(view: TagsView)


    fun onViewAppeared()

    fun onViewDisappeared()

    fun onReset()

    fun onSkipClicked()

    fun onConfirmClicked()

    fun onSelectAllClicked()

    fun onTagClicked(item: TagItem)
}
