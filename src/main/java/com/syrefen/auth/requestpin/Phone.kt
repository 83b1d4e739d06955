/*
 * Pairs a selected country code with an optional raw number string.
 */
package com.syrefen.auth.requestpin

import com.syrefen.country.CountryCodeModel

data class Phone(
    val code: CountryCodeModel,
    val number: String?
)
