/*
 * Stores and reads an event's profile notification settings and its locale-specific profile field
 * and field group definitions. Notification settings pass through to a separate storage on the
 * Default dispatcher, while fields and groups are kept in two SQLDelight query sets keyed by event
 * and locale. The observe methods follow the event's selected locale, and the one-shot getters
 * read once with the event's default locale. Saving replaces every stored row for an event and
 * locale.
 */
package com.syrefen.profile.data

import com.syrefen.api.content.entities.ProfileFieldGroup
import com.syrefen.db.AttendeeDetailsField
import com.syrefen.db.EditProfileFields
import com.syrefen.db.ProfileFieldGroupQueries
import com.syrefen.db.ProfileFieldGroups
import com.syrefen.db.ProfileFieldQueries
import com.syrefen.db.ProfileFields
import com.syrefen.events.LocaleStore
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import app.mapping.toProfileFieldsResult

class DefaultProfileSettingsRepository(
    private val locales: LocaleStore,
    private val profileFields: ProfileFieldQueries,
    private val profileFieldGroups: ProfileFieldGroupQueries,
    private val profileSettings: ProfileNotificationsStorage
) : ProfileStorage {

    override fun observeNotificationsSettings(eventId: Long, profileId: Long): Flow<ProfileNotificationsSettings> {
        // filterNotNull drops emissions where no settings are stored yet, and distinctUntilChanged
        // skips values equal to the one just emitted.
        return profileSettings
            .observeNotificationsSettings(eventId, profileId)
            .filterNotNull()
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
    }

    /**
     * withContext moves the write to the Default dispatcher and resumes the caller only after the
     * save has finished.
     */
    override suspend fun saveNotificationsSettings(settings: ProfileNotificationsSettings) {
        withContext(Dispatchers.Default) {
            profileSettings.saveNotificationsSettings(settings)
        }
    }

    /**
     * flatMapLatest cancels the query for the previous locale whenever the selected locale
     * changes, so only rows for the current locale are emitted.
     */
    override fun observeFieldGroups(eventId: Long): Flow<List<ProfileFieldGroups>> =
        locales
            .observeSelectedLocale(eventId)
            .flatMapLatest { locale ->
                profileFieldGroups
                    .profileFieldGroups(eventId, locale)
                    .asFlow()
                    .mapToList(Dispatchers.Default)
            }
            .distinctUntilChanged()

    override fun saveFieldGroups(eventId: Long, locale: String, model: List<ProfileFieldGroup>) {
        // The mapping runs before either transaction, so if it throws, the stored data is left
        // untouched.
        val result = model.toProfileFieldsResult(eventId, locale)

        // Each transaction deletes and then inserts, so its own table is replaced atomically;
        // fields are committed before groups.
        profileFields.transaction {
            profileFields.delete(eventId, locale)

            result.fields.forEach { field ->
                profileFields.save(field)
            }
        }

        profileFieldGroups.transaction {
            profileFieldGroups.delete(eventId, locale)

            result.groups.forEach { group ->
                profileFieldGroups.save(group)
            }
        }
    }

    /**
     * The getters run their query once on the caller's dispatcher, using the default locale rather
     * than the selected one.
     */
    override suspend fun getProfileFields(eventId: Long): List<ProfileFields> {
        val locale = locales.defaultLocale(eventId)

        return profileFields.profileFields(eventId, locale).executeAsList()
    }

    override fun observeProfileFields(eventId: Long): Flow<List<AttendeeDetailsField>> =
        locales
            .observeSelectedLocale(eventId)
            .flatMapLatest { locale ->
                profileFields
                    .attendeeDetailsField(eventId, locale)
                    .asFlow()
                    .mapToList(Dispatchers.Default)
            }
            .distinctUntilChanged()

    override suspend fun getFieldGroups(eventId: Long): List<ProfileFieldGroups> {
        val locale = locales.defaultLocale(eventId)

        return profileFieldGroups.profileFieldGroups(eventId, locale).executeAsList()
    }

    override suspend fun getEditProfileFields(eventId: Long): List<EditProfileFields> {
        val locale = locales.defaultLocale(eventId)

        return profileFields.editProfileFields(eventId, locale).executeAsList()
    }
}
