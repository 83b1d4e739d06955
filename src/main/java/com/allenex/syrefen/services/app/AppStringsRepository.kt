/*
 * Contract for getting the app's AppStrings once or observing them.
 */
package com.allenex.syrefen.services.app

import kotlinx.coroutines.flow.Flow

interface AppStringsRepository {

    suspend fun getStrings(): AppStrings

    fun observeStrings(): Flow<AppStrings>
}
