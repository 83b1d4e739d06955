/*
 * Encodes an enum set as a Long bit mask; decode is left to subclasses.
 */
package com.syrefen.db

import com.squareup.sqldelight.ColumnAdapter
import java.util.EnumSet

public abstract class EnumSetAdapter<E : Enum<E>> : ColumnAdapter<EnumSet<E>, Long> {
  override fun encode(value: EnumSet<E>): Long {
    var result = 0L
    value.forEach {
      // Ordinals 0 and 2 give 1 or 4 = 5; an empty set gives 0.
      result = result or (1L shl it.ordinal)
    }
    return result
  }
}
