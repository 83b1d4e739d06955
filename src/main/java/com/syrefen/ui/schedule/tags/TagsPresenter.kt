package com.syrefen.ui.schedule.tags

interface TagsPresenter {

    /**
     * The view must be attached before the other callbacks are used.
     */
    fun attachView(view: TagsView)

    fun detachView()

    fun onViewAppeared()

    fun onViewDisappeared()

    fun onReset()

    fun onCancelClicked()

    fun onApplyClicked()

    fun onTagClicked(item: TagItem)
}
