/*
 * Implements PreferencesStore over a private SharedPreferences file opened by name. Each write
 * opens an editor, makes one change and commits it synchronously before returning.
 */
package com.allenex.syrefen.services.app

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesStore(context: Context, name: String) :
    PreferencesStore {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun putLong(key: String, value: Long) {
        val editor = preferences.edit()
        editor.putLong(key, value)
        // commit writes to disk before returning, so the value is persisted once the call ends,
        // but it blocks the calling thread meanwhile.
        editor.commit()
    }

    override fun putStringSet(key: String, value: Set<String>?) {
        val editor = preferences.edit()
        // SharedPreferences treats a null set like remove, so passing null deletes the key.
        editor.putStringSet(key, value)
        editor.commit()
    }

    override fun putString(key: String, value: String?) {
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.commit()
    }

    override fun putBoolean(key: String, value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    override fun getBoolean(key: String, defaultValue: Boolean) =
        preferences.getBoolean(key, defaultValue)

    /**
     * A missing key yields an empty set instead of null.
     */
    override fun getStringSet(key: String) = preferences.getStringSet(key, null) ?: emptySet()

    override fun getLong(key: String, defaultValue: Long) =
        preferences.getLong(key, defaultValue)

    override fun getString(key: String, defaultValue: String?) =
        preferences.getString(key, defaultValue)

    override fun remove(key: String) {
        val editor = preferences.edit()
        editor.remove(key)
        editor.commit()
    }
}
