/*
 * Key-value storage contract for longs, booleans, strings and string sets; getStringSet never
 * returns null, and getString defaults to null.
 */
package com.allenex.syrefen.services.app

interface PreferencesStore {
    fun putLong(key: String, value: Long)

    fun putStringSet(key: String, value: Set<String>?)

    fun putString(key: String, value: String?)

    fun putBoolean(key: String, value: Boolean)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getStringSet(key: String): Set<String>

    fun getLong(key: String, defaultValue: Long): Long

    fun getString(key: String, defaultValue: String? = null): String?

    fun remove(key: String)
}
