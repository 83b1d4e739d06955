/*
 * Suspending contract for loading and saving one location text.
 */
package com.syrefen.meetings.ui.locations.local

interface EditLocationModel {
    suspend fun saveLocation(text: String)

    suspend fun getLocation(): String
}
