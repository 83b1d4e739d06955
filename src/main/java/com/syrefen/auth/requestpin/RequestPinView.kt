/*
 * Lets the presenter drive the request-pin screen: enabling and disabling the form, toggling the
 * email and phone inputs, setting the country code and texts, and showing dialogs. Its
 * emailChanges and phoneChanges flows stream what the user types.
 */
package com.syrefen.auth.requestpin

import com.syrefen.country.CountryCodeModel
import kotlinx.coroutines.flow.Flow

interface RequestPinView {

    fun disableForm()

    fun emailChanges(): Flow<CharSequence>

    fun enableForm()

    fun phoneChanges(): Flow<CharSequence>

    fun setContinueEnabled(enabled: Boolean)

    fun setCountryCode(countryCode: CountryCodeModel)

    fun setCountrySelectViewEnabled(enabled: Boolean)

    fun setEmailInputVisible(visible: Boolean)

    fun setPhoneInputVisible(visible: Boolean)

    fun setPhoneNumber(phone: String?)

    fun setSwitchButtonTitle(titleRes: Int)

    fun setSwitchButtonVisible(visible: Boolean)

    fun setTitle(titleRes: Int)

    fun showConfirmationDialog()

    fun showError(error: CharSequence)

}
