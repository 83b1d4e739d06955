/*
 * Loads a user's profile for one event into the edit screen's state, and writes edits, photo
 * changes and photo removal back to the server and the local repository. loadFields reads the
 * stored values, field groups and field definitions in parallel and turns each field definition
 * into a typed input descriptor. It also converts phone values into a country and number pair and
 * descriptions into styled text. saveValues and uploadAvatar call the API first and update local
 * storage only from its result. Every public method switches to Dispatchers.IO, and the
 * constructor's eventId scopes each repository, settings and API token lookup.
 */
package com.syrefen.profile.ui.edit

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import com.syrefen.api.UserProfileApi
import com.syrefen.api.content.entities.findProfileComponent
import com.syrefen.country.CountryCodeModel
import com.syrefen.db.EditProfileFields
import com.syrefen.db.ProfileFieldGroups
import com.syrefen.events.EventNameSource
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.profile.EditProfileMode
import com.syrefen.profile.R
import com.syrefen.profile.data.MutableProfileRepository
import com.syrefen.profile.data.ProfileStorage
import com.syrefen.profile.data.ProfileTextValue
import com.syrefen.profile.data.toProfileEntity
import com.syrefen.profile.data.toProfileGroupEntries
import com.syrefen.profile.data.toProfileTextValues
import com.syrefen.profile.ui.edit.ProfileField.Email
import com.syrefen.profile.ui.edit.ProfileField.Phone
import com.syrefen.profile.ui.edit.ProfileField.Photo
import com.syrefen.profile.ui.edit.ProfileField.TextField.Link
import com.syrefen.profile.ui.edit.ProfileField.TextField.MultiLine
import com.syrefen.profile.ui.edit.ProfileField.TextField.SingleLine
import com.syrefen.profile.ui.edit.views.loadScaledDrawable
import com.syrefen.profile.ui.notifications.NotificationsContacts
import com.syrefen.richtext.RichTextService
import com.syrefen.service.update.EventContentStore
import com.google.i18n.phonenumbers.PhoneNumberUtil
import app.icons.IconResolver
import files.UriUtils
import format.normalizePhone
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.log.Logger2 as Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implements ProfileEditInteractor for a single event; mode decides which buttons loadFields
 * offers, and countryCode, when both its country and code are set, overrides the country of every
 * phone value.
 */
class EditProfileModel(
    private val eventId: Long,
    private val context: Context,
    val mode: EditProfileMode,
    private val countryCode: CountryCodeModel
) : ProfileEditInteractor, KoinComponent {
    /**
     * Koin resolves each of these dependencies lazily on first access, so a missing binding fails
     * at the first call that uses it, not at construction.
     */
    private val api: UserProfileApi by inject()
    private val profileRepository: MutableProfileRepository by inject()
    private val fieldRepository: ProfileStorage by inject()
    private val eventRepository: LocaleStore by inject()
    private val updateService: EventContentStore by inject()
    private val eventSettings: EventSettingsRepository by inject()
    private val eventTokens: EventNameSource by inject()
    private val richTextRenderer: RichTextService by inject()

    /**
     * Splits a stored phone string into region, calling code, flag icon and national number. The
     * region comes from the event's profile settings, falling back to the hardcoded region when
     * they are missing or fail to load. The stored text is parsed as an international number, and
     * an explicit countryCode choice replaces whatever region was found.
     */
    private suspend fun phoneValue(value: ProfileTextValue): FieldValue<Phone.PhoneNumber> {
        // Region of the event's profile settings, or the hardcoded one when they can't be loaded
        var defaultRegion = "RU"
        try {
            val eventLocale = eventRepository.defaultLocale(eventId)
            val settings = eventSettings.load(eventId, eventLocale)
            settings.components.findProfileComponent()?.settings?.defaultCountryCode?.let { defaultRegion = it }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Logger.warn(
                "Profile",
                "Unable to get default country code for event $eventId: ${e.message}. Using hardcoded default country code"
            )
        }

        // Computed once so that both the failed-parse branch and the countryCode override fall
        // back to the same code and flag.
        val defaultCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(defaultRegion)
        val defaultCompanyFlag = IconResolver.getCountryFlagResId(context, defaultRegion)

        var countryFlag = defaultCompanyFlag
        var region: String = defaultRegion
        var code: Int? = defaultCode
        var phone: String? = normalizePhone(value.value)

        //try to parse value from backend data
        try {
            // With a null default region, libphonenumber only accepts numbers written in
            // international form with a leading plus; anything else, or a null phone, throws and
            // lands in the catch below.
            val parsed = PhoneNumberUtil.getInstance().parse(phone, null)
            region = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parsed)
            code = parsed.countryCode
            countryFlag = IconResolver.getCountryFlagResId(context, region)
            // Only the national significant number is kept, because the country part is already
            // held in code and region.
            phone = parsed.nationalNumber.toString()
        } catch (e: Throwable) {
            code = defaultCode
            // Unparsable text keeps only digits and dots; for example "(912) 345-67.89" becomes
            // "91234567.89", shown under the default region.
            phone = phone?.replace(Regex("[^\\d.]"), "")
            countryFlag = defaultCompanyFlag
            region = defaultRegion
        }

        // An explicitly chosen country takes precedence over the parsed one
        if (countryCode.country != null && countryCode.code != null) {
            region = countryCode.country ?: defaultRegion
            code = countryCode.code ?: defaultCode
            countryFlag = countryCode.icon ?: defaultCompanyFlag
        }

        // A null phone becomes an empty string, so the UI always gets a non-null number.
        return FieldValue(
            fieldId = value.fieldId,
            value = Phone.PhoneNumber(Phone.Country(region, code, countryFlag), phone ?: ""),
            hiddenByUser = value.hiddenByUser
        )
    }

    /**
     * Renders the stored rich text into a spannable whose style sizes are derived from 16sp and
     * 2dp and 20dp. At density 2 and font scale 1 they come out as 28, 32, 36 and 40 pixels.
     * Surrounding whitespace is trimmed from the result.
     */
    private suspend fun descriptionValue(value: ProfileTextValue): FieldValue<ProfileDescription> {
        val text = richTextRenderer.createSpannable(
            value.value,
            RichTextService.Style(
                spToPx(16f) - dpToPx(2f),
                spToPx(16f),
                spToPx(16f) + dpToPx(2f),
                dpToPx(20f)
            )
        )

        return FieldValue(
            fieldId = value.fieldId,
            value = ProfileDescription(text.trim()),
            hiddenByUser = value.hiddenByUser
        )
    }

    /**
     * Uses the system display metrics rather than the context's, and toInt truncates, so 16sp at a
     * 1.5 scale gives 24 but 15.9 would give 15.
     */
    private fun spToPx(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, Resources.getSystem().displayMetrics).toInt()

    private fun dpToPx(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics).toInt()

    /**
     * Copies the picked content into a temporary file because the API takes a file. It then stores
     * the returned photo path on the local profile. If the upload throws, local data is left
     * unchanged.
     */
    override suspend fun uploadAvatar(photo: Uri) {
        withContext(Dispatchers.IO) {
            val photoFile = createTempFile()
            UriUtils.copyTo(photo, context, photoFile)
            val photoPath = api.setProfilePhoto(photoFile)
            profileRepository.updatePhoto(profileRepository.getProfileId(eventId), photoPath)
        }
    }

    /**
     * Sends only the changed values. With no changes, or when no token is stored for the event, it
     * returns without touching the server or local data.
     */
    override suspend fun saveValues(values: EditProfileValues) {
        withContext(Dispatchers.IO) {
            val newValues = values.changes
            if (newValues.isEmpty()) return@withContext

            val profile = api.updateProfile(
                eventTokens.loadToken(eventId) ?: return@withContext,
                newValues
            )

            // Local storage is replaced with the profile the server returned, not with the
            // submitted values, so any server-side normalisation is what gets kept.
            profileRepository.saveProfile(
                profile.toProfileEntity(eventId),
                profile.toProfileTextValues(),
                profile.toProfileGroupEntries()
            )

            // Evicting the event's cached content after the save makes later reads pick up the
            // updated profile.
            updateService.evict(eventId)
        }
    }

    /**
     * Removes the photo on the server before clearing it from the local profile; if the API call
     * throws, the local photo stays.
     */
    override suspend fun loadProfile() {
        withContext(Dispatchers.IO) {
            api.deleteProfilePhoto()
            profileRepository.deletePhoto(profileRepository.getProfileId(eventId))
        }
    }

    /**
     * Builds the whole edit state. It throws IllegalStateException when the event has no stored
     * profile. Values, groups and field definitions load concurrently, and each await returns the
     * same cached result on every call.
     */
    override suspend fun loadFields(): EditProfileState = withContext(Dispatchers.IO) {
        val profile = profileRepository.getProfile(eventId)
            ?: throw IllegalStateException("No profile in event $eventId")

        val values = async {
            // Phone and description values get converted forms, and every other type keeps its raw
            // string. associateBy keeps the last value when two share a field id.
            profileRepository.getProfileValues(profile.id).map { value ->
                when (value.type) {
                    "phone" -> phoneValue(value)
                    "description" -> descriptionValue(value)
                    else -> FieldValue(fieldId = value.fieldId, value = value.value, hiddenByUser = value.hiddenByUser)
                }
            }.associateBy { it.fieldId }
        }
        val groups = async { fieldRepository.getFieldGroups(eventId) }
        val fields = async { fieldRepository.getEditProfileFields(eventId) }

        // A phone not given yet starts in the event's country, or the one picked, as a given one does.
        val phones = fields.await().filter { it.type == "phone" && it.id !in values.await() }
            .map { phoneValue(ProfileTextValue(profile.id, it.id, it.type, "", false)) }

        // mergeValues yields one value per field definition in definition order, so fields without
        // any stored value still get an entry, with a null value.
        val empty = EditProfileState(
            groups = buildGroups(groups.await(), fields.await()),
            buttons = createSections(),
            values = EditProfileValues(
                fieldValues = mergeValues(fields.await(), values.await() + phones.associateBy { it.fieldId })
            )
        )

        // Hidden fields stay only when they already have a value
        val filteredFields = empty.groups.mapNotNull { group ->
            val shownFields = group.fields.filter { field ->
                !field.readOnly || empty.values.isFilled(field.id)
            }

            group.takeIf { shownFields.isNotEmpty() }?.copy(fields = shownFields)
        }

        return@withContext empty.copy(groups = filteredFields)
    }

    /**
     * Reads the stored phone and email values for the notification settings; a missing one, or one
     * that isn't a ProfileTextValue, yields an empty string.
     */
    override suspend fun loadNotifications(): NotificationsContacts = withContext(Dispatchers.IO) {
        profileRepository.getProfileValuesByFieldIds(
            profileRepository.getProfileId(eventId),
            setOf("phone", "email")
        ).let { fields ->
            NotificationsContacts(
                phone = fields.firstOrNull { it is ProfileTextValue && it.fieldId == "phone" }
                    ?.let { (it as ProfileTextValue).value }
                    ?: "",
                email = fields.firstOrNull { it is ProfileTextValue && it.fieldId == "email" }
                    ?.let { (it as ProfileTextValue).value }
                    ?: ""
            )
        }
    }

    /**
     * Output order and length follow fields, so values for ids with no field definition are
     * dropped.
     */
    private fun mergeValues(
        fields: List<EditProfileFields>,
        values: Map<String, FieldValue<*>>
    ): List<FieldValue<*>> =
        fields.map { field ->
            values[field.id] ?: FieldValue(fieldId = field.id, value = null, hiddenByUser = false)
        }

    /**
     * Turns stored groups into UI groups. A group whose id matches no field definition is skipped,
     * and field types not listed below map to null and are left out. The icon falls back to
     * ic_settings when the group's icon can't be resolved.
     */
    private fun buildGroups(
        groups: List<ProfileFieldGroups>,
        fields: List<EditProfileFields>
    ): List<ProfileFieldGroup> =
        groups.mapNotNull { group ->
            val ungroupedFields = fields
                .filter { it.groupId == group.id }
                .takeIf { it.isNotEmpty() }
                ?: return@mapNotNull null

            // Field types decide the descriptor: name fields get capitalised person-name input,
            // autofill hints and a 150-character limit. Position and company get 500, and city
            // gets 150 with a locality autofill hint. Social and link types become Link fields.
            ProfileFieldGroup(
                icon = loadScaledDrawable(
                    context,
                    IconResolver.getIconResId(group.icon, R.drawable.ic_settings)
                ),
                title = group.title,
                fields = fields
                    .filter { field -> field.groupId == group.id }
                    .mapNotNull { field ->
                        when (field.type) {
                            "lastName" -> SingleLine(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint,
                                context.getString(R.string.profile_field_name_last_title),
                                true,
                                HINT_PERSON_FAMILY_NAME,
                                InputType.TYPE_CLASS_TEXT
                                        or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                                        or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                                InputFilter.LengthFilter(150)
                            )
                            "email" -> Email(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint,
                                field.canBeHiddenSwitchVisible
                            )
                            "skills" -> MultiLine(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "position" -> SingleLine(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint,
                                filter = InputFilter.LengthFilter(500)
                            )
                            "company" -> SingleLine(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint,
                                filter = InputFilter.LengthFilter(500)
                            )
                            "firstName" -> SingleLine(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint,
                                context.getString(R.string.profile_field_name_first_title),
                                true,
                                HINT_PERSON_GIVEN_NAME,
                                InputType.TYPE_CLASS_TEXT
                                        or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                                        or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                                InputFilter.LengthFilter(150)
                            )
                            "imageUrl" -> Photo(
                                field.id,
                                field.type,
                                field.readOnly
                            )
                            "phone" -> Phone(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint,
                                field.canBeHiddenSwitchVisible
                            )
                            "description" -> MultiLine(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "multiLineText" -> MultiLine(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "interests" -> MultiLine(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "singleLineText" -> SingleLine(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "instagram" -> Link(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "facebook" -> Link(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "vk" -> Link(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "twitter" -> Link(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "linkedIn" -> Link(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "link" -> Link(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint
                            )
                            "city" -> SingleLine(
                                field.id,
                                field.type,
                                field.readOnly,
                                field.label,
                                field.hint,
                                autofillHint = "addressLocality",
                                filter = InputFilter.LengthFilter(150)
                            )
                            else -> null
                        }
                    }
            )
        }

    /**
     * Saved is always present and first; Failed is added only in MENU mode.
     */
    private fun createSections(): List<ProfileEditEvent> = mutableListOf<ProfileEditEvent>().apply {
        add(ProfileEditEvent.Saved)

        if (mode == EditProfileMode.MENU) {
            add(ProfileEditEvent.Failed)
        }
    }

    companion object {
        /**
         * Autofill hint strings passed to the first and last name fields built in buildGroups.
         */
        private const val HINT_PERSON_FAMILY_NAME = "personFamilyName"
        private const val HINT_PERSON_GIVEN_NAME = "personGivenName"
    }
}
