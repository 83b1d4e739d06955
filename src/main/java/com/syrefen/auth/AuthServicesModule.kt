/*
 * Builds a Koin module that wires the authentication data stores and services as singletons. The
 * skip store and the credentials DAO both wrap the shared EventPreferences. The history repository
 * reads from the DAO of the auth database. The two service bindings then draw on these singletons
 * together with profile, API, event and privacy dependencies resolved from other modules. Because
 * every binding is a single, both services receive the same ProfileRepository and
 * AuthHistoryRepository instances.
 */
package com.syrefen.auth

import com.syrefen.api.AuthApi
import com.syrefen.api.UserProfileApi
import com.syrefen.auth.data.AuthDatabase
import com.syrefen.auth.data.AuthHistoryRepository
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.data.DefaultAuthTokensRepository
import com.syrefen.auth.data.RegistrationSkipPreferences
import com.syrefen.auth.data.RegistrationSkipStore
import com.syrefen.auth.data.RoomAuthHistoryRepository
import com.syrefen.auth.service.AuthService
import com.syrefen.auth.service.AuthService2
import com.syrefen.auth.service.AuthSessionServiceImpl
import com.syrefen.auth.service.DefaultAuthService
import com.syrefen.events.EventNameSource
import com.syrefen.events.EventPreferences
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.privacy.data.PrivacyPolicyStorage
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileStorage
import com.allenex.syrefen.services.app.CurrentEventStore
import app.contextutil.DeviceId2
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

private val koinModuleAuthServices: Module = module {
    single<RegistrationSkipStore> {
        RegistrationSkipPreferences(this.get<EventPreferences>())
    }
    single<CredentialsDao> {
        DefaultAuthTokensRepository(this.get<EventPreferences>())
    }
    single<AuthDatabase> {
        // The database name comes from a Koin property, so "auth.db.name" must be provided before
        // AuthDatabase is first resolved.
        val name = this.getProperty<String>("auth.db.name")
        androidContext().let { AuthDatabase.create(it, name) }
    }
    single<AuthHistoryRepository> {
        RoomAuthHistoryRepository(this.get<AuthDatabase>().getAuthHistoryDao())
    }
    // Arguments are passed by position, so their order must match the DefaultAuthService
    // constructor.
    single<AuthService2> {
        // Only the device id's value is passed in, not the DeviceId2 wrapper itself.
        DefaultAuthService(
            this.get<DeviceId2>().value,
            this.get<ProfileRepository>(),
            this.get<ProfileStorage>(),
            this.get<UserProfileApi>(),
            this.get<AuthApi>(),
            this.get<CredentialsDao>(),
            this.get<AuthHistoryRepository>(),
            this.get<RegistrationSkipStore>(),
            this.get<EventNameSource>(),
            this.get<EventSettingsRepository>(),
            this.get<EventStringsRepository>(),
            this.get<LocaleStore>(),
            this.get<PrivacyPolicyStorage>()
        )
    }
    // This binding shares the same history repository instance as AuthService2, so history is read
    // and written through one object.
    single<AuthService> {
        AuthSessionServiceImpl(
            this.get<CurrentEventStore>(),
            this.get<ProfileRepository>(),
            this.get<AuthHistoryRepository>()
        )
    }
}

/**
 * Exposes the private module so that startup code can load it.
 */
fun getKoinModuleAuthServices() = koinModuleAuthServices
