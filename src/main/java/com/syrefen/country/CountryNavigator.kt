/*
 * Opens the country selector by setting a CountrySelectorKey that carries the given mode on the
 * Flow found from the context.
 */
package com.syrefen.country

import android.content.Context
import actions.ContextAction
import com.syrefen.ContextActionLauncher
import com.syrefen.country.ui.CountrySelectorKey
import flow.Flow

internal class CountryNavigator : ContextActionLauncher {

  override fun open(context: Context, mode: ContextAction) {
    Flow.get(context).set(CountrySelectorKey(mode))
  }
}
