/*
 * Calls the selector view forwards: back, binding lifecycle, row choice.
 */
package com.syrefen.country.ui

interface CountrySelectorPresenterContract {
  fun onBackPressed()
  fun bind(view: CountrySelectorScreen)
  fun onCountrySelected(country: CountryItem)
  fun unbind()
}
