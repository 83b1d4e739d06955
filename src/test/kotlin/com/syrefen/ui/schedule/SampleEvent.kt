package com.syrefen.ui.schedule

import app.api.content.ContentApi
import app.mapping.toAdvertisementEntities
import app.mapping.toAdvertisementImageLists
import app.mapping.toAdvertisementLinkLists
import app.mapping.toAttachmentEntities
import app.mapping.toLocationEntities
import app.mapping.toReportEntries
import app.mapping.toReportSections
import app.mapping.toSessionEntities
import app.mapping.toSessionLinks
import app.mapping.toSessionSlots
import app.mapping.toTagEntities
import com.syrefen.api.EventApi
import com.syrefen.db.ContentLocale
import com.syrefen.db.EventDatabase
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * The stand-in server's sample event, written into the core database with the content mappers and
 * queries the content sync's writers use.
 */
object SampleEvent {
    const val EVENT_ID = 1001L
    const val PUBLIC_ID = "5c1d2b7e-0c2f-4d0e-9a51-00000000e001"
    const val LOCALE = "en"
    val data = listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }

    fun write(events: EventApi, api: ContentApi, db: EventDatabase, settings: EventSettingsRepository, locales: LocaleStore) = runBlocking {
        val baseUrl = events.getInfo(PUBLIC_ID, LOCALE).contentPath!!
        val schedule = api.getUpdatedContent(baseUrl)
        val tags = api.getTags(baseUrl)
        settings.save(EVENT_ID, LOCALE, api.getEventSettings(baseUrl))
        db.eventQueries.transaction {
            db.eventQueries.insert(ContentLocale(EVENT_ID, LOCALE, LOCALE))
            schedule.sessions.toSessionEntities(EVENT_ID, LOCALE).forEach(db.reminderQueries::insertSession)
            schedule.sessions.toAttachmentEntities(EVENT_ID, LOCALE).forEach(db.attachmentQueries::insert)
            schedule.sessions.toSessionSlots(EVENT_ID).forEach(db.sessionLinkQueries::insertFavorite)
            schedule.sessions.toReportSections(EVENT_ID).forEach(db.sessionQueries::insert)
            schedule.sessions.toReportEntries(EVENT_ID).forEach(db.tagLinkQueries::insert)
            schedule.sessions.toSessionLinks(EVENT_ID).forEach(db.scheduleEntryQueries::insertSession)
            schedule.locations.toLocationEntities(EVENT_ID, LOCALE).forEach(db.locationQueries::save)
            tags.tags.orEmpty().toTagEntities(EVENT_ID, LOCALE).forEach(db.sessionTagQueries::insert)
            schedule.advertisements.toAdvertisementEntities(EVENT_ID, LOCALE).forEach(db.attendeeDetailsQueries::insert)
            schedule.advertisements.toAdvertisementLinkLists(EVENT_ID).forEach(db.contentQueries::insert)
            schedule.advertisements.toAdvertisementImageLists(EVENT_ID).forEach(db.transacter::insert)
        }
        locales.selectLocale(EVENT_ID, LOCALE)
    }
}
