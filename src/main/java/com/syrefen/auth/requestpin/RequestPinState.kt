/*
 * Declares the state used by the request-pin step: setters for email, phone number, contact
 * information, country code and confirmation type. It also has suspending loads of the country
 * code and registration info, and parsePhone to split raw input into a Phone.
 */
package com.syrefen.auth.requestpin

import com.syrefen.api.content.entities.ProfileComponent
import com.syrefen.auth.RegistrationInfo
import com.syrefen.auth.base.RegModel2
import com.syrefen.country.CountryCodeModel

interface RequestPinState : RegModel2 {

    val confirmationType: ProfileComponent.ConfirmationType?

    fun setEmail(email: String)

    fun setConfirmationType(type: ProfileComponent.ConfirmationType)

    suspend fun loadCountryCode(): CountryCodeModel

    fun parsePhone(input: CharSequence): Phone

    suspend fun loadRegistrationInfo(): RegistrationInfo

    fun setPhoneNumber(number: String)

    fun setContactInformation(address: String)

    fun setCountryCode(code: CountryCodeModel)

}
