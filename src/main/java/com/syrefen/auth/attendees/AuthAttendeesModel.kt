/*
 * Holds the attendee list and the registration scope model for the attendee-picking screen. It
 * serves two suspending queries on the IO dispatcher: a pin request for one attendee, and the
 * adapter rows to show. Its setters copy the chosen attendee's id, contact, contact type and auth
 * method into the scope model it was given.
 */
package com.syrefen.auth.attendees

import com.syrefen.api.AuthApi
import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.auth.AuthMethod
import com.syrefen.auth.RegistrationScopeModel
import com.syrefen.auth.base.RegModel
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.inject

internal class AuthAttendeesModel(
    eventId: Long,
    private val scopeModel: RegistrationScopeModel,
    private val attendees: List<ProfileSearchItem>
) : RegModel(eventId), AuthAttendeesModel2 {

    /**
     * Koin resolves the API lazily, on first use inside fetchPinStatus.
     */
    private val api: AuthApi by inject()

    override suspend fun fetchPinStatus(id: Long): PinStatus =
        withContext(Dispatchers.IO) {
            api.requestPin(eventId, id)
        }

    /**
     * The result always has attendees.size + 1 rows with SignUpItem first, so two attendees give
     * [SignUpItem, Item, Item] and an empty list still gives one row.
     */
    override suspend fun loadAttendees() =
        withContext(Dispatchers.IO) {
            listOf<AdapterItem>(SignUpItem) +
                attendees.map {
                    Item(
                        it.id,
                        it.firstName,
                        it.lastName,
                        it.contact,
                        it.contactType,
                        it.role,
                        it.imageUrl
                    )
                }
        }

    override fun setProfileId(id: Long?) { scopeModel.attendeeId = id }

    override fun setAuthMethod(authMethod: AuthMethod) { scopeModel.authMethod = authMethod }

    override fun setSearchQuery(query: String?) { scopeModel.contactInformation = query }

    override fun setContactType(contactType: ProfileSearchItem.ContactType?) {
        // A null contact type, or any type other than PHONE and EMAIL (such as NONE), falls
        // through to ANY.
        when (contactType) {
            ProfileSearchItem.ContactType.PHONE -> scopeModel.attendeeType = RegistrationScopeModel.AttendeeType.PHONE
            ProfileSearchItem.ContactType.EMAIL -> scopeModel.attendeeType = RegistrationScopeModel.AttendeeType.EMAIL
            else -> scopeModel.attendeeType = RegistrationScopeModel.AttendeeType.ANY
        }
    }
}
