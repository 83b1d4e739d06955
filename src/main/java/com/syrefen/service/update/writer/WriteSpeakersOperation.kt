/*
 * Turns a loaded speakers result into three transaction operations that replace the stored speaker
 * rows, attendee details and attendee text values for the request's event and locale. It also
 * records the loaded version in event preferences. The operations are only built here and run when
 * the caller executes them. An empty result yields no operations and no version write, so stored
 * data stays as it was.
 */
package com.syrefen.service.update.writer

import app.mapping.toAttendeeRole
import app.mapping.toAttendeeTextValues
import com.syrefen.db.AdvertisementSearchQueries
import com.syrefen.db.AttendeeDetails
import com.syrefen.db.AttendeesQueries
import com.syrefen.db.ContactQueries
import com.syrefen.db.Speaker
import com.syrefen.db.TransactionOperation
import com.syrefen.db.chunked
import com.syrefen.events.EventPreferences
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.SpeakersResult
import okio.ByteString.Companion.encodeUtf8

fun writeSpeakersOperations(
    request: EventDataRequest,
    data: SpeakersResult,
    speakerQueries: AdvertisementSearchQueries,
    dataQueries: AttendeesQueries,
    valuesQueries: ContactQueries
): List<TransactionOperation> = when (data) {
    is SpeakersResult.Loaded -> {
        // The ids are collected once and shared by the two operations that delete rows per speaker
        // id.
        val speakerIds = data.speakers.map { it.id }

        val hideUpdate = TransactionOperation {
            // Ids go to the query in chunks that leave room for the two other arguments.
            speakerIds
                .chunked(2)
                .forEach {
                    // Removes only the attendee rows for these speaker ids, so other attendees of
                    // the same event and locale stay.
                    dataQueries.deleteAttendees(
                        eventId = request.eventId,
                        locale = request.contentLocale,
                        attendeeIds = it
                    )
                }

            data.speakers.map {
                val role = it.role.toAttendeeRole()

                AttendeeDetails(
                    id = it.id,
                    eventId = it.eventId,
                    locale = it.locale,
                    firstName = it.firstName,
                    lastName = it.lastName,
                    company = it.company,
                    position = it.position,
                    thumbnail = it.thumbnail,
                    image = it.image,
                    originalImage = it.originalImage,
                    authorized = it.isAuthorized,
                    refused = it.isRefused,
                    organizer = it.isOrganizer,
                    hidden = it.isHidden,
                    role = role
                )
            }.forEach {
                dataQueries.insert(it)
            }
        }

        val detailsInsert = TransactionOperation {
            speakerIds
                .chunked(2)
                .forEach {
                    // Text values are cleared by attendee id and locale alone, with no event id,
                    // before the new values are inserted.
                    valuesQueries.deleteAll(
                        attendeeIds = it,
                        locale = request.contentLocale
                    )
                }

            // Each speaker maps to a list of text values, and the lists are flattened into one run
            // of inserts.
            data.speakers
                .flatMap { it.toAttendeeTextValues() }
                .forEach { valuesQueries.insert(it) }
        }

        val speakersUpdate = TransactionOperation {
            // Unlike the other two operations, this one deletes every speaker of the event and
            // locale, not just the loaded ids, so speakers missing from the result are dropped.
            speakerQueries.delete(
                eventId = request.eventId,
                locale = request.contentLocale
            )

            data.speakers
                .map {
                    Speaker(
                        id = it.id,
                        eventId = it.eventId,
                        locale = it.locale,
                        firstName = it.firstName,
                        lastName = it.lastName,
                        company = it.company,
                        position = it.position,
                        thumbnail = it.thumbnail,
                        authorized = it.isAuthorized,
                        hidden = it.isHidden
                    )
                }
                .forEach { speakerQueries.insert(it) }
        }

        // The returned list puts speakers first, then details, then text values.
        listOf(
            speakersUpdate,
            hideUpdate,
            detailsInsert
        )
    }

    is SpeakersResult.Empty -> listOf()
}

fun saveSpeakersVersion(request: EventDataRequest, data: SpeakersResult?, preferences: EventPreferences) {
    if (data is SpeakersResult.Loaded) {
        // The private content path is UTF-8 encoded, MD5-hashed and hex-encoded, giving a key like
        // speakers.<32 hex chars>.version, so each path keeps its own version entry under the
        // event.
        preferences.putLong(
            eventId = request.eventId,
            key = "speakers.${request.privateContentPath.encodeUtf8().md5().hex()}.version",
            value = request.version.time
        )
    }
}
