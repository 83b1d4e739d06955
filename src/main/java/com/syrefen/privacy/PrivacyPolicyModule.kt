/*
 * Registers PrivacyPolicyNavigator as the single IdNavigator binding in the Koin module.
 */
package com.syrefen.privacy

import com.syrefen.IdNavigator
import org.koin.dsl.module

val koinModulePrivacyPolicy = module {
    single<IdNavigator> { PrivacyPolicyNavigator() }
}
