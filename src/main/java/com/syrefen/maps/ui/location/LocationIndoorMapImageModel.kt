/*
 * Supplies the selected indoor map for one event location, looked up by the title string, as a
 * repository flow.
 */
package com.syrefen.maps.ui.location

import com.syrefen.maps.data.IndoorItem
import com.syrefen.maps.data.MapsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import org.koin.core.component.inject

internal class LocationIndoorMapImageModel(
    private val eventId: Long,
    private val locationId: Long,
    private val title: String
) : LocationMapModel() {

    private val repository: MapsRepository by inject()

    /**
     * flowOn moves the repository collection to Dispatchers.Default, while the collector keeps its
     * own context.
     */
    override fun observeSelectedMap(): Flow<IndoorItem> =
        repository.observeIndoorItemByName(eventId, locationId, title)
            .flowOn(Dispatchers.Default)
}
