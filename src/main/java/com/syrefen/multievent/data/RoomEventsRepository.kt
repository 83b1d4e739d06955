/*
 * Keeps events in the DAO while copying event IDs and public IDs from already stored rows that
 * have the same uuid onto incoming events. saveEvents and mergeEvents follow the same order:
 * applyPublicIds fills in the IDs, savePublicIds writes the ID pairs, and then the DAO writes the
 * events. saveEvents matches against every stored event and updates rows. mergeEvents matches only
 * stored events whose uuids appear in the input, inserts the events and returns them.
 */
package com.syrefen.multievent.data

import com.syrefen.db.EventPublicId
import com.syrefen.db.EventPublicIdQueries

class RoomEventsRepository(
    private val eventsDao: EventsDao,
    private val eventsPublicIds: EventPublicIdQueries
) : EventsRepository {

    /**
     * Merges events with existing records in the storage.
     * Events without an event ID take the stored event ID and public ID.
     */
    private fun List<Event>.applyPublicIds(into: List<Event>): List<Event> {
        // Uuid lookup table for the stored events; if two share a uuid, the later one wins.
        val map = into.associateByTo(HashMap()) { it.uuid }

        return map { old ->
            val stored = map[old.uuid]

            // Incoming uuid "a" with a null eventId and a stored "a" with eventId 5 and public ID
            // "p" yields a copy with 5 and "p"; an incoming eventId of 7 keeps the event
            // unchanged.
            if (old.eventId == null && stored != null) {
                old.copy(eventId = stored.eventId, eventPublicId = stored.eventPublicId)
            } else {
                old
            }
        }
    }

    private fun List<Event>.savePublicIds() {
        eventsPublicIds.transaction {
            for (event in this@savePublicIds) {
                val eventId = event.eventId
                // Only events with both an event ID and a public ID are written, all in one
                // transaction.
                val publicId = event.eventPublicId ?: continue

                if (eventId != null) {
                    eventsPublicIds.save(EventPublicId(eventId, publicId))
                }
            }
        }
    }

    private fun List<Event>.collectUuids() = mapTo(hashSetOf()) { it.uuid }

    override suspend fun getEvent(id: Long) = eventsDao.getById(id)

    override suspend fun getAllEvents() = eventsDao.getAll()

    override suspend fun getEventsByUuids(uuids: Collection<String>) =
        eventsDao.getByUuids(uuids)

    override suspend fun searchEvents(query: String) =
        eventsDao.getByPublicId("%%$query%%")

    override suspend fun saveEvents(events: List<Event>) {
        val updated = events.applyPublicIds(into = eventsDao.getAll())
        updated.savePublicIds()
        eventsDao.updateEvents(updated)
    }

    /**
     * SQLDelight's executeAsOne fails unless exactly one row exists for this ID.
     */
    override suspend fun getPublicId(id: Long): String = eventsPublicIds.eventPublicId(id).executeAsOne()

    override suspend fun mergeEvents(events: List<Event>): List<Event> {
        // Only stored rows that share a uuid with the input are read.
        val existing = eventsDao.getByUuids(events.collectUuids())

        val updated = events.applyPublicIds(into = existing)
        updated.savePublicIds()

        eventsDao.insertEvents(updated)
        return updated
    }
}
