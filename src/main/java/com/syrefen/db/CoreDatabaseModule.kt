/*
 * Koin module registering one shared instance built by createDatabase from an injected argument.
 */
package com.syrefen.db

import org.koin.dsl.module

val koinModuleCoreDatabase = module {
    single { createDatabase(get()) }
}
