/*
 * Creates an empty CountryCodeModel, with every field null, for ScopeModelProvider.
 */
package com.syrefen.country

import com.syrefen.flow.ScopeModelProvider

class CountryCodeModelProvider : ScopeModelProvider<CountryCodeModel>() {
  override fun create() = CountryCodeModel()

  companion object {
  }
}
