package com.syrefen.multievent.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

/**
 * Interface for a database access to the [Event] entity.
 */
@Dao
interface EventsDao {
    /**
     * The id column is an Int, but the parameter takes a Long; the query binds it as an integer
     * either way.
     */
    @Query("SELECT * FROM events WHERE id = :id")
    suspend fun getById(id: Long): Event?

    /**
     * @return List of events.
     */
    @Query("SELECT * FROM events ORDER BY title")
    suspend fun getAll(): List<Event>

    /**
     * @param uuids a list of event's uuids.
     *
     * @return List of events.
     */
    @Query("SELECT * FROM events WHERE uuid IN (:uuids)")
    suspend fun getByUuids(uuids: Collection<String>): List<Event>

    /**
     * @param publicId event's public id.
     *
     * @return List of events.
     */
    @Query("SELECT * FROM events WHERE eventPublicId IN (:publicId)")
    suspend fun getByPublicId(publicId: String): List<Event>

    /**
     * Delete all stored events.
     */
    @Query("DELETE FROM events")
    suspend fun deleteAll()

    /**
     * Insert new events into the database.
     *
     * @param events a list of event models.
     */
    @Insert
    suspend fun insertEvents(events: Collection<@JvmSuppressWildcards Event>)

    /**
     * Update events: replace the stored events with the specified ones.
     *
     * @param events a list of event models.
     */
    @Transaction
    suspend fun updateEvents(events: Collection<@JvmSuppressWildcards Event>) {
        // Runs inside the @Transaction, so readers never see the table empty between this delete
        // and the insert, and a failed insert rolls the delete back.
        deleteAll()
        // A plain @Insert aborts on a primary-key conflict. Because the table was just cleared,
        // only duplicate ids within the given events can conflict.
        insertEvents(events)
    }
}
