package com.syrefen.ui.session.info

import com.minyushov.adapter.AdapterItem

/**
 * The operations the presenter may call on the session info screen.
 */
interface SessionInfoViewContract {

    /**
     * View item update
     */
    fun showItems(items: List<AdapterItem>)

    /**
     * Request read/write storage permission
     */
    fun requestStoragePermission()

    /**
     * Shows a dialog with the provided message.
     * @param message A message to show.
     */
    fun showMessage(message: CharSequence)
}
