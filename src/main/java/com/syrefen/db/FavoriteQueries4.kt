/*
 * Saves IndoorMapLink rows and deletes all of them for one event.
 */
package com.syrefen.db

import com.squareup.sqldelight.Transacter

interface FavoriteQueries4 : Transacter {
  fun save(indoorMapToPin: IndoorMapLink)

  fun deleteAll(eventId: Long)
}
