/*
 * Row view for one country: it inflates its layout into itself, styles itself from theme
 * attributes, and fills in icon, localized name and formatted code when the adapter module calls
 * setCountry.
 */
package com.syrefen.country.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.syrefen.country.R
import databinding.CountryItemBinding
import app.theme.ColorResolver

class CountryItemView constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.countryItemStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val binding = CountryItemBinding.inflate(LayoutInflater.from(getContext()), this)

  init {
    // Full width and content height, set here because the row is built in code, not from XML.
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    setBackgroundResource(ColorResolver.resolve(context, R.attr.countryItemBackground))
  }

  fun setCountry(country: CountryItem) {
    with(binding) {
      countryIcon.setImageResource(country.countryIcon)
      countryName.text = country.displayName
      // The numeric code is formatted through the country_code string resource.
      countryCode.text = resources.getString(R.string.country_code, country.countryCode)
    }
  }
}
