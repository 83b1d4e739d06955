/*
 * Koin definitions for quests: one repository singleton, created on first request, and two view
 * models. Each view model takes its first argument from the caller's parameters and gets the rest
 * injected.
 */
package com.syrefen.quests

import com.syrefen.PlaceholderContract
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val koinModuleQuests: Module = module(createdAtStart = false, override = false) {
    single<PlaceholderContract> { QuestRepositoryImpl() }

    viewModel { params ->
        QuestViewModel(params.get(), get(), get(), get())
    }

    viewModel { params ->
        QuestListViewModel(params.get(), get())
    }
}
