package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CurrentLocaleQueries : Transacter {
  fun selectCurrentLocale(eventId: Long): Query<String>

  fun insertCurrentLocale(currentLocale: CurrentLocale)

  /**
   * The mapper receives eventId and then locale, in column order.
   */
  fun <T : Any> selectCurrentLocaleMapped(mapper: Function2<Long, String, T>): Query<T>
}
