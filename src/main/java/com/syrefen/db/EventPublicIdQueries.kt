/*
 * Looks up an event's public id string and stores an EventPublicId pair.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface EventPublicIdQueries : Transacter {
  fun eventPublicId(eventId: Long): Query<String>

  fun save(eventPublicId: EventPublicId)
}
