/*
 * What the presenter can show: an error message and progress.
 */
package com.syrefen.profile.ui.hide

internal interface HideView {

    fun showError(error: CharSequence)

    fun showProgress()

    fun hideProgress()

}
