/*
 * Country selector screen: a search field above a divider-separated list whose rows report clicks
 * to the presenter. It binds the presenter when it appears and unbinds when it disappears, hiding
 * the keyboard both times. setCountries serves both the initial load and each search result.
 * setPresenter must run first.
 */
package com.syrefen.country.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.getSystemService
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrefen.country.R
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.createLinearLayoutManager
import com.syrefen.view.slideInFromTop
import com.minyushov.adapter.createAdapter
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.AdapterItem
import databinding.CountrySelectorBinding
import kotlinx.coroutines.flow.Flow

class CountrySelectorView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  ConstraintLayout(context, attrs, defStyleAttr),
  CountrySelectorScreen, ViewLifecycle, ScreenNamed {

  private val binding = CountrySelectorBinding.inflate(LayoutInflater.from(getContext()), this)
  private val adapter = ItemAdapter<AdapterItem>()
  override var screenName = ""
  /**
   * The click and back lambdas set in init read this lazily, so a click, back press or appearance
   * before setPresenter throws UninitializedPropertyAccessException.
   */
  private lateinit var presenter: CountrySelectorPresenterContract

  /**
   * Reads through to the search field on every access; the presenter collects it on each bind.
   */
  override val searchInput: Flow<CharSequence> get() = binding.searchInput.input

  init {
    fitsSystemWindows = true

    binding.searchInput.doOnBackPressed { presenter.onBackPressed() }
    binding.searchInput.hint = context.getString(R.string.common_search)

    // Used only for the divider; the layout manager comes from the shared helper.
    val orientation = LinearLayoutManager.VERTICAL
    binding.countries.layoutManager = createLinearLayoutManager(context)

    val dividerDecoration = DividerItemDecoration(getContext(), orientation)
    // A missing divider drawable fails construction instead of leaving the list undecorated.
    val listDivider = AppCompatResources.getDrawable(context, R.drawable.list_divider)
      ?: throw IllegalArgumentException("Unable to find drawable resource")
    dividerDecoration.setDrawable(listDivider)

    binding.countries.addItemDecoration(dividerDecoration)
    binding.countries.adapter =
      createAdapter(adapter, CountryAdapterModule { item, _ -> presenter.onCountrySelected(item) })
  }

  fun setPresenter(presenter: CountrySelectorPresenterContract) {
    this.presenter = presenter
  }

  override fun hideKeyboard() {
    when {
      // API 30 and up hides the IME through the insets controller, which may be null, and then
      // nothing happens; older versions ask the input method manager using this window's token.
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> windowInsetsController?.hide(WindowInsets.Type.ime())
      else -> {
        val imm = context.getSystemService<InputMethodManager>()
        imm?.hideSoftInputFromWindow(windowToken, 0)
      }
    }
  }

  override fun onViewAppeared() {
    presenter.bind(this)
    hideKeyboard()
  }

  override fun onViewDisappeared() {
    presenter.unbind()
    hideKeyboard()
  }

  override fun setCountries(countries: List<CountryItem>) {
    // Runs on every update, so each search result replays the slide-in.
    adapter.setItems(countries)
    binding.countries.slideInFromTop()
  }
}
