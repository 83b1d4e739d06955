/*
 * What the presenter drives: search text, keyboard, shown list.
 */
package com.syrefen.country.ui

import kotlinx.coroutines.flow.Flow

interface CountrySelectorScreen {
  val searchInput: Flow<CharSequence>
  fun hideKeyboard()
  fun setCountries(countries: List<CountryItem>)
}
