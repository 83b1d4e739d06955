/*
 * Shared base for the location map models. It answers the indoor map data source with fixed
 * values: no markers, no selectable maps, a cluster size of 3 and a center at 0,0. Map images are
 * decoded through an injected ImageDownloader.
 */
package com.syrefen.maps.ui.location

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.syrefen.maps.data.IndoorItem
import com.syrefen.maps.ui.common.MarkerSource
import com.syrefen.maps.ui.indoor.IndoorMapDataSource
import com.syrefen.picasso.ImageDownloader
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal abstract class LocationMapModel : IndoorMapDataSource, KoinComponent {

	/**
	 * Koin resolves the downloader lazily on first use, not at construction.
	 */
	private val cache by inject<ImageDownloader>()

	/**
	 * This is a getter, so each read builds a new flow that emits one empty list.
	 */
	override val markers get() = flowOf(listOf<MarkerSource.MarkerItem>())

	override fun observeMaps() = flowOf(listOf<IndoorItem>())

	override val clusterSize = 3

	override val center = LatLng(0.0, 0.0)

	override fun onSelectorClicked() = false

	/**
	 * Intentionally empty: a selected map is not stored.
	 */
	override fun saveSelectedMap(map: IndoorItem) {
	}

	override suspend fun loadMapImage(
		url: String,
		options: BitmapFactory.Options
	): Bitmap {
		// Decoding is moved to the IO dispatcher so callers can suspend here from the main thread.
		// Any failure from decodeBitmap propagates to the caller.
		return withContext(Dispatchers.IO) {
			cache.decodeBitmap(url, options)
		}
	}
}
