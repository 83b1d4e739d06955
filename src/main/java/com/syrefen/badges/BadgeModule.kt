/*
 * Exposes a Koin module whose definitions are applied by BadgeModuleDefinitions when loaded.
 */
package com.syrefen.badges

import org.koin.dsl.module

val koinModuleBadges = module(moduleDeclaration = BadgeModuleDefinitions)
