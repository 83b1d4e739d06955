/*
 * Adds query and search helpers; chunked yields lists of 998 minus reserved items, e.g. 996 for
 * reserved 2.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query

/**
 * Maps only the first row, or returns null when there is none; use closes the cursor.
 */
public inline fun <RowType : Any> Query<out RowType>.executeAsOneOrNull(): RowType? =
    execute().use { curs ->
      if (curs.next()) mapper.invoke(curs) else null
    }

// 999 is SQLite's default maximum number of bound arguments per statement.
public fun <T> Collection<T>.chunked(reserved: Int): Collection<Collection<T>> =
    (this as Iterable<T>).chunked(999 - reserved - 1)

/**
 * "foo  bar" becomes "foo* bar*"; empty input gives "*".
 */
public fun String.toSearchPattern(): String {
  return split(' ').filter { it.isNotEmpty() }.joinToString("* ", postfix = "*")
}
