/*
 * Contract for the view the polls presenter drives: it shows the list of polls and shows messages
 * given as resource ids.
 */
package com.syrefen.ui.session.polls

import com.minyushov.adapter.AdapterItem

interface PollsView {

    fun showPolls(items: List<AdapterItem>)
    fun showMessage(message: Int)

}
