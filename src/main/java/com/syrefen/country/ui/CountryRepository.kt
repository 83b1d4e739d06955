/*
 * Source of countries: saves a choice, streams prefix matches, loads the full list.
 */
package com.syrefen.country.ui

import kotlinx.coroutines.flow.Flow

interface CountryRepository {

  fun saveCountry(country: CountryItem)

  fun searchCountries(prefix: String): Flow<List<CountryItem>>

  suspend fun getCountries(): List<CountryItem>
}
