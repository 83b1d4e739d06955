/*
 * Calls a presenter makes to fill text and toggle input.
 */
package com.syrefen.meetings.ui.locations.local

interface EditLocationView {

    fun setText(text: String)

    fun clearError()

    fun disableInput()

    fun enableInput()

    fun hideProgress()

}
