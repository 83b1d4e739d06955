/*
 * Builds the settings screen's data for one event. It offers a flow of menu entries that is
 * rebuilt on each profile emission, plus one-shot loads of the cached policy text and the phone
 * and email contacts. Repository work runs on Dispatchers.IO. Both config values are read once,
 * when the model is created.
 */
package com.syrefen.profile.ui.settings

import android.content.Context
import com.syrefen.privacy.data.PrivacyPolicyStorage
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileTextValue
import com.syrefen.profile.ui.notifications.NotificationsContacts
import com.syrefen.profile.ui.settings.SettingsItem.AboutItem
import com.syrefen.profile.ui.settings.SettingsItem.LanguageItem
import com.syrefen.profile.ui.settings.SettingsItem.NotificationsItem
import com.syrefen.profile.ui.settings.SettingsItem.PrivacyPolicy
import app.config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

internal class SettingsModel(
    private val context: Context,
    private val eventId: Long
) : SettingsModelContract, KoinComponent {

    private val profileRepository by inject<ProfileRepository>()
    private val privacyRepository by inject<PrivacyPolicyStorage>()
    private val loginProviders = get<AppConfig>().supportedLanguages
    private val privacyEnabled = get<AppConfig>().manualLanguageSelection

    override suspend fun getPrivacyPolicy(): String =
        withContext(context = Dispatchers.IO) { privacyRepository.loadCachedPolicyText(context, eventId) }

    /**
     * Looks up the event's profile id, then fetches only the phone and email fields. A field that
     * is missing or is not a ProfileTextValue becomes an empty string.
     */
    override suspend fun getNotificationSettings(): NotificationsContacts = withContext(context = Dispatchers.IO) {
        val profile = profileRepository.getProfileId(eventId = eventId)
        val fields = profileRepository.getProfileValuesByFieldIds(profile, setOf("phone", "email"))
        val phone = fields.filterIsInstance<ProfileTextValue>().find { it.fieldId == "phone" }
        val email = fields.filterIsInstance<ProfileTextValue>().find { it.fieldId == "email" }
        return@withContext NotificationsContacts(phone = phone?.value ?: "", email = email?.value ?: "")
    }

    override fun getItems(): Flow<List<SettingsItem>> {
        return profileRepository.observeProfile(eventId = eventId)
            .map { profile ->
                val list = mutableListOf<SettingsItem>()
                // The notifications entry appears only when the profile id is not -1.
                if (profile.id != -1L) list += NotificationsItem

                // The language entry needs the manualLanguageSelection flag and more than one
                // entry in supportedLanguages; with a single language there is nothing to choose.
                if (privacyEnabled && loginProviders.size > 1) {
                    list += LanguageItem
                }

                // The policy text is reloaded on every profile emission, and this runs on IO
                // because of the flowOn below.
                list += PrivacyPolicy(text = privacyRepository.loadPolicyText(context = context))
                list += AboutItem

                // distinctUntilChanged below drops a list equal to the previous one, for example
                // when a profile update leaves the same entries.
                list.toList()
            }
            .distinctUntilChanged()
            .flowOn(context = Dispatchers.IO)
    }
}
