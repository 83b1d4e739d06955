/*
 * Screen contract for a profile card, with setters for nullable name, company, position and
 * picture, a loading toggle, and messages given as plain text or as a string resource id.
 */
package com.syrefen.profile.ui.card

import android.graphics.Bitmap
import androidx.annotation.StringRes

interface ProfileCardView2 {
    fun showName(name: String?)
    fun showCompany(company: String?)
    fun showPosition(position: String?)
    fun showImage(image: Bitmap?)
    fun showPhoto(url: String?)
    fun showLoading()
    fun hideLoading()
    fun showMessage(message: String)
    fun showErrorMessage(@StringRes message: Int)
}
