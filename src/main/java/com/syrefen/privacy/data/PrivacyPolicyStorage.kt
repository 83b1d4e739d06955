/*
 * Abstracts loading policy text (by default, by id, or from cache) and storing the date the policy
 * was accepted.
 */
package com.syrefen.privacy.data

import android.content.Context
import java.util.Date

interface PrivacyPolicyStorage {

    suspend fun loadPolicyText(context: Context): String

    fun isAccepted(): Boolean

    fun clearAcceptance()

    fun getAcceptanceDate(): Date?

    fun setAcceptanceDate(date: Date)

    /**
     * Nullable, unlike the cached loader below, which returns a String.
     */
    suspend fun loadPolicyTextById(context: Context, id: Long): String?

    suspend fun loadCachedPolicyText(context: Context, id: Long): String
}
