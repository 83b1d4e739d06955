/*
 * Builds a display name from two nullable name parts.
 */
package com.syrefen.attendees

object NameJoiner {
    /**
     * For example, (null, "Ng") gives "Ng", and two nulls give an empty string.
     */
    fun joinNames(firstName: String?, secondName: String?) = "${firstName.orEmpty()} ${secondName.orEmpty()}".trim()
}

fun joinNames(firstName: String?, secondName: String?) = NameJoiner.joinNames(firstName, secondName)
