package com.syrefen.country

import flow.h_2

class CountryCodeModelProvider : h_2() {
  /**
   * Supplies an empty CountryCodeModel with all fields null.
   */
  override fun a() = CountryCodeModel()

  companion object {
  }
}
