/*
 * Supplies an indoor map screen with the floor maps for one mapId, the selected map, that map's
 * pins as markers, and decoded map images. One MutableStateFlow holds the selection: observeMaps
 * and saveSelectedMap write it, while markers and observeSelectedMap read it. Until a writer runs,
 * the selection is null and both readers emit nothing. Repository and image work run on the IO
 * dispatcher.
 */
package com.syrefen.maps.ui.indoor

import android.graphics.BitmapFactory
import com.syrefen.maps.data.IndoorItem
import com.syrefen.maps.data.MapsRepository
import com.syrefen.maps.ui.common.MarkerSource.MarkerItem
import com.syrefen.maps.ui.common.PinItem
import com.syrefen.picasso.ImageDownloader
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class IndoorMapModel constructor (
    private val mapId: Long
) : IndoorMapDataSource, KoinComponent {

    /**
     * Both dependencies are resolved lazily through Koin on first use of the getters below.
     */
    private val mapRepository = inject<MapsRepository>()
    private val picassoLoader = inject<ImageDownloader>()

    private val currentMapState = MutableStateFlow<IndoorItem?>(null)

    override val center = LatLng(.0, .0)

    private val repository
        get() = mapRepository.value

    private val picasso: ImageDownloader
        get() = picassoLoader.value

    override val clusterSize: Int
        get() = zoomLevel

    private val zoomLevel = 3

    override fun observeMaps() =
        repository.observeIndoorItems(mapId)
            .distinctUntilChanged()
            .onEach { maps ->

                // Keep the selected map if it is still present, otherwise fall back to the first one
                val currentMapValue = currentMapState.value
                // Example: with id 5 selected and a new list [2, 5], the fresh id-5 item replaces
                // the old one. If 5 is gone, item 2 becomes selected. An empty list leaves the
                // selection as it was.
                for (map in maps) {
                    if (currentMapValue != null && currentMapValue.id == map.id ) {
                        currentMapState.value = map
                        return@onEach
                    }
                }
                if (maps.isNotEmpty()) {
                    currentMapState.value = maps[0]
                }
            }
            .flowOn(Dispatchers.IO)

    override suspend fun loadMapImage(url : String, options: BitmapFactory.Options) = withContext(Dispatchers.IO) { picasso.decodeBitmap(url, options) }

    /**
     * flatMapLatest cancels the previous map's pin subscription whenever the selection changes, so
     * pins from different maps are never mixed.
     */
    override val markers: Flow<List<MarkerItem>>
        get() = currentMapState.filterNotNull().flatMapLatest { selected ->
            val pins = repository.observeIndoorMapPins(mapId, selected.id)
            flow {
                pins.collect { pins ->
                    emit(pins.map { PinItem.factory.fromPinOnMap(selected, it, this@IndoorMapModel.center) })
                }
            }
        }

    override fun onSelectorClicked(): Boolean {
        return true
    }

    override fun saveSelectedMap(map: IndoorItem) {
        currentMapState.value = map
    }

    /**
     * Emits nothing until the repository yields a non-empty list. Each new distinct list restarts
     * the inner flow, which re-emits the current selection.
     */
    override fun observeSelectedMap() =
        repository.observeIndoorItems(mapId)
            .distinctUntilChanged()
            .filterNot { it.isEmpty() }
            .flatMapLatest { _ -> currentMapState.filterNotNull() }
            .flowOn(Dispatchers.IO)
}
