/*
 * Presenter contract: bind a view, handle saving, release on destroy.
 */
package com.syrefen.meetings.ui.locations.local

interface EditLocationPresenter {

    fun bind(view: EditLocationView)

    fun onSaveClick(text: String)

    fun onDestroy()

}
