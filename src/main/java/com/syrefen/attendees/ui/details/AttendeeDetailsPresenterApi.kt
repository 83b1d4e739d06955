/*
 * Declares the calls the details view makes into its presenter: tab changes, clicks, retry, attach
 * and detach.
 */
package com.syrefen.attendees.ui.details

import com.syrefen.attendees.AttendeeTabType

interface AttendeeDetailsPresenterApi {

    fun setCurrentTab(tab: AttendeeTabType)
    fun detach()
    fun onPhotoClicked(title: String, photo: String)
    fun onFavoriteChanged(favorite: Boolean)
    fun onRetryClicked()
    fun attachView(view: AttendeeDetailsContract2)
}
