/*
 * Registers CountryNavigator as the single ContextActionLauncher in a Koin module.
 */
package com.syrefen.country

import com.syrefen.ContextActionLauncher
import org.koin.dsl.module

val koinModuleCountryCodes = module {
  single<ContextActionLauncher> { CountryNavigator() }
}
