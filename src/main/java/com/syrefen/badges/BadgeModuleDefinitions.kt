/*
 * Registers BadgeService as a Koin singleton, so BadgeServiceFactory runs once per container.
 */
package com.syrefen.badges

import org.koin.core.module.Module

internal object BadgeModuleDefinitions : (Module) -> Unit {

  override fun invoke(module: Module) {
    module.single<BadgeService>(definition = BadgeServiceFactory)
  }
}
