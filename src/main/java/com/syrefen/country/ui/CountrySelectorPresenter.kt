/*
 * Drives the country selector: bind loads the full list once and follows the view's search text,
 * and choosing a row hides the keyboard, saves it and closes. Work runs in one IO scope; unbind
 * drops the view and cancels that scope, so later launches in it never run.
 */
package com.syrefen.country.ui

import com.syrefen.CoroutineScopes
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.log.Logger2

class CountrySelectorPresenter(
  private val model: CountryRepository,
  private val router: CountrySelectorRouter
) : CountrySelectorPresenterContract {

  private val scope = CoroutineScopes.createIoScope()
  private var view: CountrySelectorScreen? = null

  override fun onBackPressed() = router.close()

  override fun bind(view: CountrySelectorScreen) {
    this.view = view

    scope.launch {
      try {
        val countries = model.getCountries()
        view.setCountries(countries)
      } catch (e: CancellationException) {
        throw e
      } catch (e: Throwable) {
        Logger2.info("Countries", "Unable to load countries: ${e.message}")
      }
    }

    // flatMapLatest cancels the previous search when new text arrives; catch logs an error and
    // ends the stream.
    view.searchInput
      .flatMapLatest { model.searchCountries(it.toString()) }
      .catch { Logger2.verbose("Countries", "Unable to filter countries: ${it.message}") }
      .onEach { view.setCountries(it) }
      .launchIn(scope)
  }

  override fun onCountrySelected(country: CountryItem) {
    view?.hideKeyboard()
    model.saveCountry(country)
    router.close()
  }

  override fun unbind() {
    view = null
    scope.coroutineContext.cancel()
  }
}
