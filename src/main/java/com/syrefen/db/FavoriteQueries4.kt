package com.syrefen.db

import com.squareup.sqldelight.Transacter

interface FavoriteQueries4 : Transacter {
  /**
   * Takes an IndoorMapLink row, while deleting works by mapId alone.
   */
  fun insertFavorite(favorite: IndoorMapLink)

  fun deleteFavorite(mapId: Long)
}
