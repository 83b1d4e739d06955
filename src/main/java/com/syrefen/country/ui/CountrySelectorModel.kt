/*
 * Builds a country list from the phone-number library's supported regions, publishes it on a
 * replaying shared flow that search queries filter, and writes a picked country back into the
 * shared CountryCodeModel. searchCountries only reads what getCountries has emitted, so its
 * results stay empty until getCountries has run.
 */
package com.syrefen.country.ui

import android.content.Context
import com.syrefen.country.CountryCodeModel
import com.google.i18n.phonenumbers.PhoneNumberUtil
import app.icons.IconResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class CountrySelectorModel(
    private val context: Context,
    private val countryCodeModel: CountryCodeModel
) : CountryRepository {

  /**
   * A replay of one keeps the latest list, so searches that start later still receive it.
   */
  private val countries = MutableSharedFlow<List<CountryItem>>(replay = 1)

  override suspend fun getCountries(): List<CountryItem> =
      withContext(Dispatchers.IO) {
        val phoneUtils = PhoneNumberUtil.getInstance()
        val supportedRegions = phoneUtils.supportedRegions
        // Without a chosen country the list starts with Russia
        val country = countryCodeModel.country ?: "RU"
        val defaultCountry =
            CountryItem(
                country,
                phoneUtils.getCountryCodeForRegion(country),
                IconResolver.getCountryFlagResId(context, country))

        // The current country is removed before sorting and inserted at index 0, so it appears
        // once and always comes first.
        supportedRegions.toList()
            .filterNot { it == country }
            .map { code ->
              CountryItem(
                  code, phoneUtils.getCountryCodeForRegion(code), IconResolver.getCountryFlagResId(context, code))
            }
            .sortedBy { it.displayName }
            .toMutableList()
            .apply { add(0, defaultCountry) }
            .toList()
            .also { countries.emit(it) }
      }

  override fun searchCountries(query: String) =
      flow { emit(query.trim()) }.flatMapLatest { trimmedQuery ->
        val initialFlow =
            if (trimmedQuery.isEmpty()) countries
            else countries.map { list ->
              // Matches the country name, or the dialling code with any "+" removed
              list.filter {
                // A query of "+44" is compared as "44" against dialling codes, while names are
                // matched case-insensitively.
                it.displayName.startsWith(trimmedQuery, true) ||
                    it.countryCode.toString().startsWith(trimmedQuery.replace("+", ""), false)
              }
            }

        initialFlow
      }

  override fun saveCountry(country: CountryItem) {
    with(countryCodeModel) {
      this.country = country.country
      this.code = country.countryCode
      this.icon = country.countryIcon
    }
  }
}
