/*
 * Contract for the polls screen's presenter: it is bound to a view on attach and unbound on
 * detach, and it handles poll clicks.
 */
package com.syrefen.ui.session.polls

interface PollsPresenter {

    fun attachView(view: PollsView)
    fun detachView()

    fun onPollClicked(item: SessionPoll)

}
