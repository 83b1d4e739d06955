package com.syrefen.auth

import com.syrefen.AuthNavigator
import org.koin.dsl.module

/**
 * Dependency graph for the auth module that provides an [AuthNavigator]
 * implementation.
 */
val koinModuleAuth = module {
    // One shared AuthKeyFactory instance serves every AuthNavigator request for the module's
    // lifetime.
    single<AuthNavigator> { AuthKeyFactory() }
}
