/*
 * Collects the contact details entered on the PIN-request step and turns them into one
 * registration call. The setters store the phone, email, confirmation type and country in fields
 * or in the shared RegistrationScopeModel. loadRegistrationInfo then builds a RegistrationRequest
 * that carries only the contact matching the chosen confirmation type, sends it on the IO
 * dispatcher, and writes the returned attendee id and auth method back into the scope model. Call
 * the setters first, because loadRegistrationInfo reads the fields at the moment it runs.
 */
package com.syrefen.auth.requestpin

import android.content.Context
import app.icons.IconResolver
import com.syrefen.api.AuthApi
import com.syrefen.api.content.entities.ProfileComponent.ConfirmationType
import com.syrefen.api.mobile.entities.RegistrationRequest
import com.syrefen.auth.AuthMethod
import com.syrefen.auth.MenuIcons
import com.syrefen.auth.RegistrationInfo
import com.syrefen.auth.RegistrationScopeModel
import com.syrefen.auth.base.RegModel
import com.syrefen.auth.common.Credentials
import com.syrefen.country.CountryCodeModel
import com.syrefen.service.update.EventContentStore
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import utils.PhoneUtils

internal class AuthRequestPinModel(
    private val context: Context,
    eventId: Long,
    private val countryCodeModel: CountryCodeModel,
    private val name: Credentials,
    private val attendeeModel: RegistrationScopeModel
) : RegModel(eventId), RequestPinState {

    private var phone: String? = null
    private var email: String? = null
    /**
     * Stays null until setConfirmationType is called, and while it is null the request carries
     * neither a phone nor an email.
     */
    var currentConfirmationType: ConfirmationType? = null
        private set

    private val updateService: EventContentStore by inject()
    private val apiService: AuthApi by inject()

    override fun setPhoneNumber(phone: String) {
        this.phone = phone
    }

    override fun setContactInformation(address: String) {
        this.attendeeModel.contactInformation = address
    }

    override val confirmationType: ConfirmationType?
        get() = currentConfirmationType

    override fun setEmail(email: String) {
        this.email = email
    }

    override fun setCountryCode(code: CountryCodeModel) {
        // Copies the values into the injected instance instead of replacing the reference, so any
        // other holder of that same object sees the new country.
        countryCodeModel.country = code.country
        countryCodeModel.code = code.code
        countryCodeModel.icon = code.icon
    }

    override fun setConfirmationType(type: ConfirmationType) {
        currentConfirmationType = type
    }

    override suspend fun loadCountryCode(): CountryCodeModel = withContext(Dispatchers.IO) {
        val code = countryCodeModel.country

        // No country selected yet: fall back to the default one
        if (code.isNullOrEmpty()) {
            // The result is built fresh and is not stored in countryCodeModel, so each call
            // repeats this lookup until a country is set.
            val defaultCountry = getDefaultCountry()

            CountryCodeModel(
                defaultCountry,
                PhoneNumberUtil.getInstance().getCountryCodeForRegion(defaultCountry),
                IconResolver.getCountryFlagResId(context, defaultCountry)
            )
        } else {
            countryCodeModel
        }
    }

    override fun parsePhone(input: CharSequence): Phone {
        val phone = PhoneUtils.normalize(input.toString())

        return try {
            // With a null default region, parse only accepts numbers written in international form
            // with a leading plus. Any other input throws, and the catch branch returns an empty
            // country instead.
            val number = PhoneNumberUtil.getInstance().parse(phone, null)
            val country = PhoneNumberUtil.getInstance().getRegionCodeForNumber(number)

            // For example, "+44 20 7946 0000" yields region GB, country code 44 and national
            // number 2079460000.
            Phone(
                CountryCodeModel(
                    country,
                    number.countryCode,
                    IconResolver.getCountryFlagResId(context, country)
                ),
                number.nationalNumber.toString()
            )
        } catch (e: Throwable) {
            // Unparsable number: no country, keep only digits and dots
            Phone(
                CountryCodeModel("", null, MenuIcons.defaultFlag),
                if (phone != null) "[^\\d.]".toRegex().replace(phone, "") else null
            )
        }
    }

    override suspend fun loadRegistrationInfo(): RegistrationInfo = withContext(Dispatchers.IO) {
        // Local copies keep the values stable for the null and empty checks and for the request
        // built from them.
        val phoneValue = phone
        val emailValue = email

        val request = RegistrationRequest(
            eventId,
            name.email,
            name.password,

            if (currentConfirmationType == ConfirmationType.SMS && !phoneValue.isNullOrEmpty()) {
                phoneValue
            } else {
                // If the type is EMAIL, any stored phone is dropped here and only the email is
                // sent.
                null
            },

            if (currentConfirmationType == ConfirmationType.EMAIL && !emailValue.isNullOrEmpty()) {
                emailValue
            } else {
                null
            },

            attendeeModel.attendeeId
        )

        val response = apiService.register(request)
        // Overwrites the stored id, so a second call sends the id returned by this registration.
        attendeeModel.attendeeId = response.attendeeId

        // Only one contact can be non-null here. If neither is set, attendeeType and authMethod
        // stay unchanged.
        if (request.phone != null) {
            attendeeModel.attendeeType = RegistrationScopeModel.AttendeeType.PHONE

            // A prior USER_FOUND becomes USER_FOUND_WITH_PHONE, and any other prior method is
            // replaced by PHONE.
            if (attendeeModel.authMethod == AuthMethod.USER_FOUND) {
                attendeeModel.authMethod = AuthMethod.USER_FOUND_WITH_PHONE
            } else {
                attendeeModel.authMethod = AuthMethod.PHONE
            }
        } else if (request.email != null) {
            attendeeModel.attendeeType = RegistrationScopeModel.AttendeeType.EMAIL

            if (attendeeModel.authMethod == AuthMethod.USER_FOUND) {
                attendeeModel.authMethod = AuthMethod.USER_FOUND_WITH_EMAIL
            } else {
                attendeeModel.authMethod = AuthMethod.EMAIL
            }
        }

        // Runs only after register returns, so a failed call leaves the cached content for this
        // event in place.
        updateService.evict(eventId)

        RegistrationInfo(request, response)
    }
}
