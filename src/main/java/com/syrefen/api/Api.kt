/*
 * Registers in one Koin module a shared HTTP client, two services built against the ApiConfig base
 * URL, and API wrappers whose constructor arguments Koin resolves by type; each is a single, so a
 * container keeps one instance per bound type.
 */
package com.syrefen.api

import com.syrefen.api.common.CacheFactory
import com.syrefen.api.common.HttpHeaders
import com.syrefen.api.common.createHttpClient
import com.syrefen.api.common.createService
import app.api.content.ContentApi
import app.log.Logger2
import org.koin.dsl.module
import app.service.ApiConfig
import app.service.MobileApi

/**
 * DI модуль для API.
 */
private val koinModuleApi = module {

    // Every request is logged verbosely under the tag API, and the response cache is created from
    // the ApiConfig file.
    single { createHttpClient(HttpHeaders.createHeaderProvider(get()), { Logger2.verbose("API", it) }, CacheFactory.createCache(get<ApiConfig>().file)) }
    // The cast fixes the bound type, so dependents must request MobileApi to receive this
    // instance.
    single { createService(MobileApi::class, get<ApiConfig>().baseUrl, get()) as MobileApi }
    single { createService(ContentApi::class, get<ApiConfig>().baseUrl, get()) as ContentApi }
    single { DefaultFilesApi(get()) as FilesApi }

    // Bound only under the interface, so requesting the implementation class would not resolve.
    single { CombinedApiImpl(get(), get()) as CombinedApi }
    single { DefaultAuthApi(get()) as AuthApi }
    single { DefaultEventsApi(get(), get()) as EventApi }
    single { DefaultAttendeesApi(get(), get()) as AttendeesApi }
    single { DefaultQuestionsApi(get()) as QuestionsApi }
    single { DefaultSessionsApi(get(), get()) as PollsApi }
    single { DefaultProfileApi(get(), get()) as UserProfileApi }
    single { DefaultFavoritesApi(get()) as FavoritesApi }
    single { DefaultMeetingsApi(get()) as MeetingsApi }
    single { DefaultMapsApi(get()) as MapsApi }
    single { DefaultTagsApi(get()) as TagsApi }
    single { ApiHolder(get()) as ApiAccessor }
    single { DefaultTimeApi(get()) as ServerTimeApi }
    single { DefaultChatsApi(get()) as ChatSettingsApi }
    single { DefaultStorageApi(get()) as TokenApi }
    single { DefaultMetricsApi(get()) as SessionApi }
    single { DefaultQuestsApi(get()) as QuestApi }
}

fun getKoinModuleApi() = koinModuleApi

/**
 * Same module instance that getKoinModuleApi returns.
 */
val api = koinModuleApi
