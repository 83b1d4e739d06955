/*
 * Drives the options menu for one attendee in one chat. getOptions looks up the attendee's profile
 * id once, then follows that profile's invitation status in the chat. It always offers ADD, and
 * offers BLOCK only while the status is ACCEPTED. addAttendee opens the system contact-insert
 * screen, prefilled from stored attendee details or, if none are found, with only the name given
 * at construction. blockAttendee asks the chat connection to leave the room for this attendee and
 * chat. Repository and service calls run on the IO dispatcher, and the Koin dependencies are
 * resolved lazily on first use.
 */
package com.syrefen.attendees.ui.details.options

import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_INSERT
import android.provider.ContactsContract

import com.syrefen.attendees.ui.details.common.AttendeeDataSource
import com.syrefen.chats.data.ChatInvitationStatus
import com.syrefen.chats.data.ChatRoomObserver
import com.syrefen.chats.service.ChatConnection
import com.allenex.syrefen.ui.common.options.MenuOption
import com.syrefen.profile.data.ProfileRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AttendeeOptionsModel(
    private val context: Context,
    private val attendeeId: Long,
    private val chatId: Long,
    private val attendeeName: String?
) : AttendeeOptionsActions, KoinComponent {

    private val attendeeDetailsRepository by inject<AttendeeDataSource>()

    private val chatService by inject<ChatConnection>()

    private val chatRepository by inject<ChatRoomObserver>()

    private val profileRepository by inject<ProfileRepository>()

    override suspend fun addAttendee() {
        withContext(Dispatchers.IO) {
            val attendee = attendeeDetailsRepository.loadAttendee(attendeeId, chatId)

            // A found attendee fills the name, phone, email, company and job title fields, with
            // position mapped to job title.
            if (attendee != null) {
                val intent = Intent(ACTION_INSERT)
                    .setType(ContactsContract.Contacts.CONTENT_TYPE)
                    .putExtra(ContactsContract.Intents.Insert.NAME, attendee.name)
                    .putExtra(ContactsContract.Intents.Insert.PHONE, attendee.phone)
                    .putExtra(ContactsContract.Intents.Insert.EMAIL, attendee.email)
                    .putExtra(ContactsContract.Intents.Insert.COMPANY, attendee.company)
                    .putExtra(ContactsContract.Intents.Insert.JOB_TITLE, attendee.position)
                context.startActivity(intent)
            } else {
                // Without stored details the constructor's name is the only prefill, and a null
                // name becomes an empty string.
                val intent = Intent(ACTION_INSERT)
                    .setType(ContactsContract.Contacts.CONTENT_TYPE)
                    .putExtra(ContactsContract.Intents.Insert.NAME, attendeeName.orEmpty())
                context.startActivity(intent)
            }
        }
    }

    override fun getOptions(): Flow<List<MenuOption>> {
            return flow {
                // The profile lookup runs once per collection, and its id selects the status
                // stream; flatMapLatest would cancel an older stream if a newer id arrived.
                emit(profileRepository.getProfileId(attendeeId))
            }.flatMapLatest { profileId ->
                chatRepository.observeInvitationStatus(profileId, chatId)
            }.map { status ->
                buildList<MenuOption> {
                    // ADD is always present, so the list is never empty: any status other than
                    // ACCEPTED gives [ADD]. Repeated statuses that produce the same list are then
                    // dropped by distinctUntilChanged.
                    add(AttendeeOption.ADD)

                    // Blocking is offered only once the chat invitation has been accepted
                    if (status == ChatInvitationStatus.ACCEPTED) {
                        add(AttendeeOption.BLOCK)
                    }
                }
            }.distinctUntilChanged()
                .flowOn(Dispatchers.IO)
        }

    override suspend fun blockAttendee() {
        withContext(Dispatchers.IO) {
            // Blocking leaves the room using the attendee and chat ids directly, without the
            // profile id used in getOptions.
            chatService.leaveRoom(attendeeId, chatId)
        }
    }
}
