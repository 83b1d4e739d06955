package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Stores and reads an event's public id.
 */
public interface EventPublicIdQueries : Transacter {
  public fun insert(eventPublicId: EventPublicId)

  public fun selectPublicId(eventId: Long): Query<String>
}
