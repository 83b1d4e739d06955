/*
 * Registers the profile feature in Koin. It provides one profiles database and one profiles
 * repository under both its read and write interfaces. It also provides a settings repository that
 * draws on speaker queries of the event database and notification settings of the profiles
 * database, plus the navigator.
 */
package com.syrefen.profile

import com.syrefen.ProfileNavigator
import com.syrefen.db.EventDatabase
import com.syrefen.profile.data.DefaultProfileSettingsRepository
import com.syrefen.profile.data.DefaultProfilesRepository
import com.syrefen.profile.data.MutableProfileRepository
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileStorage
import com.syrefen.profile.data.ProfilesDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * The profiles database is opened once per container, the first time a repository is resolved.
 */
val profile = module {
    // The database file name comes from the Koin property profile.db.name, which must be set for
    // resolution to succeed.
    single { ProfilesDatabase.create(androidContext(), getProperty("profile.db.name")) }

    // One instance serves both interfaces, so readers and writers share the same repository.
    single { DefaultProfilesRepository(get()) } bind ProfileRepository::class bind MutableProfileRepository::class

    single {
        val db = get<EventDatabase>()
        // The first get() is resolved from the constructor's parameter type.
        DefaultProfileSettingsRepository(get(), db.speakerLinkQueries, db.speakerQueries, get<ProfilesDatabase>().notificationsSettingsDao())
    } bind ProfileStorage::class

    single<ProfileNavigator> { DefaultProfileNavigator() }
}
